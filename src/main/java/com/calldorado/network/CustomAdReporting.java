/*
 * Represents one ad report both as a Room row in custom_tb and as a Gson-serialized JSON object
 * for upload. The nested Ad is embedded, so its columns sit in the same row as the report's own.
 * The event_status column records where the report is in the upload cycle. The constructor stamps
 * each report with the device's local time as text.
 */
package com.calldorado.network;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@Entity(tableName = "custom_tb")
public class CustomAdReporting implements Serializable {

    /**
     * Stays null until Room inserts the row. With autoGenerate, a null key is treated as unset and
     * Room assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    @Expose
    @SerializedName("id")
    private Integer reportId;

    @Expose
    @SerializedName("clid")
    @ColumnInfo(name = "clid")
    private String clid;

    @Expose
    @SerializedName("cdo-version")
    @ColumnInfo(name = "cdo_version")
    private String cdoVersion;

    @Expose
    @SerializedName("app-version")
    @ColumnInfo(name = "app_version")
    private String appVersion;

    @Expose
    @SerializedName("ad")
    @Embedded()
    private Ad ad;

    @Expose
    @SerializedName("mcc")
    @ColumnInfo(name = "mcc")
    private Integer mcc;

    @Expose
    @SerializedName("app-id")
    @ColumnInfo(name = "app_id")
    private String appId;

    @Expose
    @SerializedName("local-timestamp")
    @ColumnInfo(name = "local_timestamp")
    private String localTimestamp;

    /**
     * A new report starts as AVAILABLE, the same status the upload path restores after a failed
     * send.
     */
    @ColumnInfo(name = "event_status")
    private SendStatus status = SendStatus.AVAILABLE;


    public CustomAdReporting(String clid, String cdoVersion, String appVersion, Ad ad, Integer mcc, String appId) {
        this.clid = clid;
        this.cdoVersion = cdoVersion;
        this.appVersion = appVersion;
        this.ad = ad;
        this.mcc = mcc;
        this.appId = appId;
        // Formatted with pattern yyyy-MM-dd HH:mm:ss in the device's default time zone, with no
        // zone marker. Reports from devices in different zones are therefore not directly
        // comparable.
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.localTimestamp = format.format(date);
    }

    public Ad getAd() {
        return ad;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCdoVersion() {
        return cdoVersion;
    }

    public String getClid() {
        return clid;
    }

    public Integer getReportId() {
        return reportId;
    }

    public String getLocalTimestamp() {
        return localTimestamp;
    }

    public Integer getMcc() {
        return mcc;
    }

    public SendStatus getStatus() {
        return status;
    }

    /**
     * Room fills fields that the constructor does not take through setters. reportId,
     * localTimestamp and status need these setters for rows to be read back.
     */
    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public void setLocalTimestamp(String localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public void setStatus(SendStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CustomAdReporting{" +
                "id='" + reportId + '\'' +
                ", clid='" + clid + '\'' +
                ", cdoVersion='" + cdoVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", ad=" + ad +
                ", mcc=" + mcc +
                ", appId='" + appId + '\'' +
                ", localTimestamp='" + localTimestamp + '\'' +
                '}';
    }
}
