/*
 * Callback for a list interaction that carries one item and two extra values, each of its own
 * generic type.
 */
package com.milalix.youxt.fragment;

public interface ListFragmentInteractionListener<T, L, E> {


    public void onListFragmentInteraction(T param, L one, E two);
}
