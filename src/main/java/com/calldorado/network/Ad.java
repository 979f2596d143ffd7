/*
 * Holds the outcome of one ad request as a value embedded in a stored report: provider, status,
 * error details, ad unit id, ad id and an optional custom number. Each field carries a Gson name
 * with dashes for the JSON body and a Room column name with underscores for the table. Renaming
 * either one changes the wire format or the database schema independently of the other.
 */
package com.calldorado.network;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ad implements Serializable {

    @Expose
    @SerializedName("provider")
    @ColumnInfo(name = "provider")
    private String provider;
    @Expose
    @SerializedName("status")
    @ColumnInfo(name = "status")
    private String status;

    /**
     * Integer rather than int, so a report with no error can store and send null here.
     */
    @Expose
    @SerializedName("error-code")
    @ColumnInfo(name = "error_code")
    private Integer errorCode;

    @Expose
    @SerializedName("error-message")
    @ColumnInfo(name = "error_message")
    private String errorMessage;
    @Expose
    @SerializedName("ad-unit-id")
    @ColumnInfo(name = "ad_unit_id")
    private String adUnitId;

    @Expose
    @SerializedName("ad-id")
    @ColumnInfo(name = "ad_id")
    private Integer adId;

    /**
     * Not set by the constructor; it stays null until setCustomNumber is called. Gson's default
     * settings leave null fields out of the JSON.
     */
    @Expose
    @SerializedName("custom-number")
    @ColumnInfo(name = "custom_number")
    private Integer customNumber;

    public Ad(String provider, String status, Integer errorCode, String errorMessage,
              String adUnitId, Integer adId) {
        this.provider = provider;
        this.status = status;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.adUnitId = adUnitId;
        this.adId = adId;
    }

    public Integer getAdId() {
        return adId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Integer getCustomNumber() {
        return customNumber;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getProvider() {
        return provider;
    }

    public String getStatus() {
        return status;
    }

    public void setCustomNumber(Integer customNumber) {
        this.customNumber = customNumber;
    }

    @Override
    public String toString() {
        return "Ad{" +
                "provider='" + provider + '\'' +
                ", status='" + status + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", adId=" + adId +
                ", customNumber=" + customNumber +
                '}';
    }
}
