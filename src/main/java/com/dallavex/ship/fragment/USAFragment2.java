/*
 * Declares an empty fragment that adds nothing to BaseFragment.
 */
package com.dallavex.ship.fragment;

import com.dallavex.ship.BaseFragment;

public class USAFragment2 extends BaseFragment {
}
