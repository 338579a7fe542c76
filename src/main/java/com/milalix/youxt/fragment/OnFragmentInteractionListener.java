/*
 * Callback a host implements to receive a Uri; HomeFragment's onAttach rejects hosts without it.
 */
package com.milalix.youxt.fragment;

import android.net.Uri;

public interface OnFragmentInteractionListener {

    public void onFragmentInteraction(Uri uri);
}
