/*
 * One service category or service type from the server, with ID, name, picture and type.
 */
package cn.torveto.app.callservice.entity;

/**
 * 服务分类/服务类型
 */
public class ServiceBean {

    private String id;
    private String name;
    private String pic;
    /**
     * Marks whether this entry is a leaf of the category tree. As a primitive, a missing value
     * reads as false.
     */
    private boolean leaf;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
