package com.soldedex.startv.bean;

/**
 * The router's first-time guide as its guide info reports it: the guide state, 1 once the admin
 * password is set.
 */
public class RouterGuideInfo extends GuideState {
}
