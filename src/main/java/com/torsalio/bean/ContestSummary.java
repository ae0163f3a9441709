package com.torsalio.bean;

/** A summary line of a contest's enrolment page. */
public class ContestSummary {
}
