/*
 * Declares a callback that receives a fragment when it reports going back.
 */
package com.cylero.fragments;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

interface OnFragmentBack {
    void onFragmentBack(@NonNull Fragment fragment);
}
