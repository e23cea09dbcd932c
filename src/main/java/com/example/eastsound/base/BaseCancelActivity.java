package com.example.eastsound.base;

/**
 * Base of the training screens that choose their own AutoSize adaptation (they implement
 * CustomAdapt or CancelAdapt themselves); otherwise the same as BaseActivity.
 */
public class BaseCancelActivity extends BaseActivity {
}
