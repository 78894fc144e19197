/*
 * A user's car as sent by the server and nested in a rescue request. It must stay Serializable
 * because OrderSentDetailBean.RequestBean holds one, and serializing that would otherwise fail.
 */
package cn.torveto.app.callservice.entity;

import java.io.Serializable;

/**
 * 用户的车辆
 */
public class GarageBean implements Serializable {

    private String brandName;
    private String seriesName;
    private String modelName;
    /**
     * A primitive int, so a reply without a year reads as 0.
     */
    private int factoryYear;
    /**
     * Kept as a string because plates mix letters and digits.
     */
    private String plateNumber;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getFactoryYear() {
        return factoryYear;
    }

    public void setFactoryYear(int factoryYear) {
        this.factoryYear = factoryYear;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
