/*
 * Plain holder, not an ApiResponse, for a list of maps from names to string lists.
 */
package com.selvolia.mishu.net.result;

import java.util.List;
import java.util.Map;

public class JobTitleResult {
    public java.util.List<Map<String, List<String>>> industry;
}
