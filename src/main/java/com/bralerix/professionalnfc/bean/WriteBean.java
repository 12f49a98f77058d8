package com.bralerix.professionalnfc.bean;

/**
 * One write instruction, stored as a JSON list under nfc_data/write_data. dataType and writeType
 * hold the labels shown on screen (utf-8字符串 / 16进制格式, 单独写入 / 先写后读).
 */
public class WriteBean {
    private String name;
    private String data;
    private String dataType;
    private String writeType;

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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getWriteType() {
        return writeType;
    }

    public void setWriteType(String writeType) {
        this.writeType = writeType;
    }
}
