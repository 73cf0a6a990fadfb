package com.weltelix.kangzhidoctor.application.Entity;

/** A question of the 已解决 tab: the same fields as one of the 全部 tab. */
public class SolvedEntity extends AskQuestionsEntity {
}
