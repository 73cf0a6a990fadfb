/*
 * Holds an ordered list of TalkPrivateBean entries plus doctor details as strings. The constructor
 * makes talkList start empty rather than null.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.ArrayList;

public class TalkPrivateList {

    public ArrayList<TalkPrivateBean> talkList;

    //医生信息
    public String docName;
    public String desc;
    public String docImg;
    public String docId;
    public String docHospital;
    public String goodAt;
    public String answerCount;

    public TalkPrivateList() {
        talkList = new ArrayList<TalkPrivateBean>();
    }
}
