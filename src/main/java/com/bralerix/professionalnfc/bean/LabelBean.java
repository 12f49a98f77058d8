package com.bralerix.professionalnfc.bean;

/**
 * One read of a tag, stored as a JSON list under nfc_data/label_data. time is already formatted.
 */
public class LabelBean {
    private String name;
    private String data;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
