/*
 * Immutable holder of a rescuer's name, phone and portrait. They are set once in the constructor
 * and only read afterwards.
 */
package cn.torveto.app.callservice.entity;

/**
 * 地图标记上携带的救援人员信息
 */
public class Rescuer {

    private String name;
    private String phone;
    private String portrait;

    public Rescuer(String name, String phone, String portrait) {
        this.name = name;
        this.phone = phone;
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait() {
        return portrait;
    }
}
