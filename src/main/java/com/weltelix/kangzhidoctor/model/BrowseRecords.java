/*
 * Holds a Serializable status plus Data record, and Data.convert2Map flattens one record into a
 * string map whose keys differ from the field names. Each BingChengDetalisModel is one entry of
 * the bingcheng list, with its image strings. A private helper maps a keshi name to an id using a
 * JSON list stored in the app's private file mKeShiList.
 */
package com.weltelix.kangzhidoctor.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览记录(我的病例)
 */
public class BrowseRecords implements Serializable {

    public int status;

    public Data data;

    public class Data implements Serializable {
        public long id;
        public int kid;
        public String time;
        public String name;
        public String sex;
        public String age;
        public String Hospitalizationnumber;
        public String tel;
        public String gmsjieshao;
        public String diagnosis;
        public String Basiccondition;
        public String Allergichistory;
        public String keshi;

        /**
         * Renames fields (id to bid, time to shijian) and encodes two values as codes. keshi and
         * bingcheng are left out, and null fields go in as null values.
         */
        public Map<String, String> convert2Map() {
            Map<String, String> map = new HashMap<>();
            map.put("bid", String.valueOf(id));
            map.put("kid", String.valueOf(kid));
            map.put("shijian", time);
            map.put("name", name);
            //1:男  2:女
            map.put("sex", String.valueOf(("男".equals(sex) ? 1 : 2)));
            map.put("age", age);
            map.put("Hospitalizationnumber", Hospitalizationnumber);
            map.put("tel", tel);
            //1：否 2：是
            map.put("Allergichistory", String.valueOf(!TextUtils.isEmpty(gmsjieshao) ? 2 : 1));
            map.put("gmsjieshao", gmsjieshao);
            map.put("diagnosis", diagnosis);
            map.put("Basiccondition", Basiccondition);
            return map;
        }

        public ArrayList<BingChengDetalisModel> bingcheng;

    }

    public class BingChengDetalisModel implements Serializable {
        public int bcid;
        public String btype;
        public String shijian;
        public String miaoshu;
        public ArrayList<String> image;

        /**
         * Shows only the image list.
         */
        @Override public String toString() {
            return "BingChengDetalisModel{" +
                    "image=" + image +
                    '}';
        }

        /**
         * Returns the id of the first NameArray whose name equals the argument. It returns 0 on no
         * match or on any exception, such as a missing file or bad JSON.
         */
        private int findKidByKeshiName(Context context, String name) {
            int id = 0;
            try {
                //从本地获取
                FileInputStream inputStream = context.openFileInput("mKeShiList");
                // A single read fills at most 4096 bytes, and only those bytes are parsed. On an
                // empty file read returns -1, so the String constructor throws and the catch gives
                // 0.
                byte[] bytes = new byte[1024 * 4];
                int len = inputStream.read(bytes);
                String cashString = new String(bytes, 0, len);
                Type type = new TypeToken<List<NameArray>>() {
                }.getType();
                List<NameArray> nameArrays = new Gson().fromJson(cashString, type);
                if (nameArrays != null) {
                    for (NameArray array : nameArrays) {
                        if (name.equals(array.name)) {
                            id = array.id;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }

    }
}
