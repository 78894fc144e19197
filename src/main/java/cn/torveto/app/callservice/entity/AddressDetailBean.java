/*
 * Saved search address stored through LitePal. Extending DataSupport gives it save and query
 * methods, and Serializable lets it be put in a Bundle or Intent.
 */
package cn.torveto.app.callservice.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 搜索历史地址(LitePal 表),经纬度按字符串保存
 */
public class AddressDetailBean extends DataSupport implements Serializable {

    private String addressName;
    private String addressDetail;
    /**
     * Both coordinates are kept as strings, so they must be parsed before any numeric use.
     */
    private String latitude;
    private String longitude;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
