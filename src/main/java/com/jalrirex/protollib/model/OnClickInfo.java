package com.jalrirex.protollib.model;

/**
 * Click-tracking record of a screen (BaseActivity keeps one); it carries no data yet.
 */
public class OnClickInfo {
}
