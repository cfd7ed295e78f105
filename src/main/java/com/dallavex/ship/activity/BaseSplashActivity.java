package com.dallavex.ship.activity;

/**
 * Start screen base: the permission flow of PeimissionActivity; SplashActivity supplies the layout,
 * the permissions and what follows them.
 */
public abstract class BaseSplashActivity extends PeimissionActivity {
}
