/*
 * Price list for one module, one Double per billing period, passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same ten fields in the same
 * order: halfAyear, hebdomad, moduleId, moduleName, month, oneDay, quarter, reserve1, reserve2,
 * year.
 */
package com.milalix.youxt.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ModulePrice implements Parcelable {
    /**
     * Prices are boxed Doubles that start at 0.0; writeDouble unboxes them, so setting any of them
     * to null makes writeToParcel throw a NullPointerException.
     */
    public Double halfAyear = 0.0;
    public Double hebdomad = 0.0;
    public int moduleId;
    public String moduleName;
    public Double month = 0.0;
    public Double oneDay = 0.0;
    public Double quarter = 0.0;
    public String reserve1;
    public String reserve2;
    public Double year = 0.0;

    public Double getHalfAyear() {
        return halfAyear;
    }

    public void setHalfAyear(Double halfAyear) {
        this.halfAyear = halfAyear;
    }

    public Double getHebdomad() {
        return hebdomad;
    }

    public void setHebdomad(Double hebdomad) {
        this.hebdomad = hebdomad;
    }

    /**
     * 模块ID
     **/
    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * 模块名
     **/
    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * 资源包包月
     **/
    public Double getMonth() {
        return month;
    }

    public void setMonth(Double month) {
        this.month = month;
    }

    public Double getOneDay() {
        return oneDay;
    }

    public void setOneDay(Double oneDay) {
        this.oneDay = oneDay;
    }

    public Double getQuarter() {
        return quarter;
    }

    public void setQuarter(Double quarter) {
        this.quarter = quarter;
    }

    /**
     * 扩展字段1
     **/
    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    /**
     * 扩展字段2
     **/
    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public Double getYear() {
        return year;
    }

    public void setYear(Double year) {
        this.year = year;
    }


    /**
     * Every price keeps its 0.0 default until set.
     */
    public ModulePrice() {
        super();
    }

    /**
     * Reads the layout written by writeToParcel; readDouble returns a primitive that is boxed back
     * into each Double field, so a freshly rebuilt copy holds no null prices.
     */
    protected ModulePrice(Parcel in) {
        halfAyear = in.readDouble();
        hebdomad = in.readDouble();
        moduleId = in.readInt();
        moduleName = in.readString();
        month = in.readDouble();
        oneDay = in.readDouble();
        quarter = in.readDouble();
        reserve1 = in.readString();
        reserve2 = in.readString();
        year = in.readDouble();
    }

    /**
     * Lets Parcel and Intent extras rebuild instances; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Creator<ModulePrice> CREATOR = new Creator<ModulePrice>() {
        @Override
        public ModulePrice createFromParcel(Parcel in) {
            return new ModulePrice(in);
        }

        @Override
        public ModulePrice[] newArray(int size) {
            return new ModulePrice[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints and Strings go through writeInt and writeString; the String fields may be null since
     * writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(halfAyear);
        dest.writeDouble(hebdomad);
        dest.writeInt(moduleId);
        dest.writeString(moduleName);
        dest.writeDouble(month);
        dest.writeDouble(oneDay);
        dest.writeDouble(quarter);
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeDouble(year);
    }
}
