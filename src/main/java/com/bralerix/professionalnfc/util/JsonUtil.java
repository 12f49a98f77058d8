/*
 * Turns the JSON arrays kept in SharedPreferences into bean lists with Gson; the TypeToken carries
 * the generic element type, so each entry becomes a WriteBean or LabelBean and not a map.
 */
package com.bralerix.professionalnfc.util;

import com.bralerix.professionalnfc.bean.LabelBean;
import com.bralerix.professionalnfc.bean.WriteBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Parses the stored JSON lists. An empty string (nothing stored) gives null.
 */
public class JsonUtil {

    public static List<WriteBean> gsonList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<WriteBean>>() {
        }.getType());
    }

    public static List<LabelBean> gson2List(String json) {
        return new Gson().fromJson(json, new TypeToken<List<LabelBean>>() {
        }.getType());
    }
}
