/*
 * Adds nothing to BaseActivity; subclasses still supply setupLayout.
 */
package com.torsalio.base;

public abstract class BaseSnsActivity extends BaseActivity {
}
