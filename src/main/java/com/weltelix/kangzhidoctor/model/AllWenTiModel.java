/*
 * Reply holding a status and one AllData per question. QiangdaFeagment reads only ask_id and title
 * from each entry.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

/**
 * 问题列表(全部、已解决、未解决、抢答)
 */
public class AllWenTiModel {

    public int status;

    public List<AllData> data;

    public static class AllData {
        public long ask_id;
        public String name;
        public String title;
        public String pub_time;
        public List<String> thumb;
    }
}
