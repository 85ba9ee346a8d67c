/*
 * Carries a service's id, number, IP string and a show-dialog flag between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor are a pair that must stay in step: both
 * walk the fields in the order int, string, string, byte, and CREATOR hands each incoming Parcel
 * to that constructor.
 */
package com.jalmevan.api;

import android.os.Parcel;
import android.os.Parcelable;

public class JalmevanServiceModel implements Parcelable{
    private int serviceId;
    private String serviceNum;
    private String serviceIp;
    private boolean showDialog;


    public static final Creator<JalmevanServiceModel> CREATOR = new Creator<JalmevanServiceModel>() {
        @Override
        public JalmevanServiceModel createFromParcel(Parcel source) {
            return new JalmevanServiceModel(source);
        }

        @Override
        public JalmevanServiceModel[] newArray(int size) {
            return new JalmevanServiceModel[size];
        }
    };

    public JalmevanServiceModel() {}

    public JalmevanServiceModel(int serviceId, String serviceNum, String serviceIp, boolean showDialog) {
        this.serviceId = serviceId;
        this.serviceNum = serviceNum;
        this.serviceIp = serviceIp;
        this.showDialog = showDialog;
    }

    /**
     * Reads must follow the write order exactly; swapping two of them would shift every later
     * value onto the wrong field.
     */
    public JalmevanServiceModel(Parcel parcel){
        this.serviceId = parcel.readInt();
        this.serviceNum = parcel.readString();
        this.serviceIp = parcel.readString();
        // The flag travels as one byte: writeToParcel sends 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        this.showDialog = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serviceId);
        dest.writeString(this.serviceNum);
        dest.writeString(this.serviceIp);
        dest.writeByte((byte)(this.showDialog?1:0));
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getServiceIp() {
        return serviceIp;
    }

    public void setServiceIp(String serviceIp) {
        this.serviceIp = serviceIp;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

}
