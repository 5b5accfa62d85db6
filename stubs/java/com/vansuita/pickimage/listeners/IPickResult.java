/*
 * Stand-in for PickImage's IPickResult (not served here): the activity that receives the pick.
 */
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
