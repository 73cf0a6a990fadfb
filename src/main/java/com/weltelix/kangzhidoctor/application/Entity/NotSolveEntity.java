package com.weltelix.kangzhidoctor.application.Entity;

/** A question of the 未解决 tab: the same fields as one of the 全部 tab. */
public class NotSolveEntity extends AskQuestionsEntity {
}
