package com.weltelix.kangzhidoctor.application.Entity;

import java.util.List;

public class SolvedEntity {

    private String ask_id;
    private String name;
    private String title;
    private String pub_time;
    private List<String> thumb;

    public String getAsk_id() {
        return ask_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPub_time() {
        return pub_time;
    }

    public List<String> getThumb() {
        return thumb;
    }
}
