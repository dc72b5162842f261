/*
 * Callback for background tasks: a status string or a parsed Helper result.
 */
package com.jaltanex.asynctask;

import com.jaltanex.utility.Helper;

public interface AsyncResponse {
    void processFinish(String response);

    void processFinish(Helper result);
}
