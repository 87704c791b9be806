package com.selvolia.mishu.model;

/**
 * The job title list loaded for the search screen.
 */
public class JobTitleListData extends BaseJsonResult {
}
