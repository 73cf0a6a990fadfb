package com.weltelix.kangzhidoctor.wenzhen.activity;

/**
 * 问答页面：the question lists open it with ask_id, name and, from some lists, title and time.
 * It is the same screen as the one for questions taken by answering first.
 */
public class VisitsMyMessage extends VisitsViesToAnswerMessage {
}
