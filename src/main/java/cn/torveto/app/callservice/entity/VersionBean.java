/*
 * Latest released client version from the server: whether it is published, its version string,
 * download URL and release notes.
 */
package cn.torveto.app.callservice.entity;

/**
 * 最新发布的客户端版本
 */
public class VersionBean {

    /**
     * A primitive boolean, so a reply without pub reads as false, the same as unpublished.
     */
    private boolean pub;
    private String version;
    private String url;
    private String releaseNotes;

    public boolean isPub() {
        return pub;
    }

    public void setPub(boolean pub) {
        this.pub = pub;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }
}
