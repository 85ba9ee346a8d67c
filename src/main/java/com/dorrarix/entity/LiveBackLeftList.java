package com.dorrarix.entity;

/**
 * 回看界面的列表项（界面只声明其列表）
 */
public class LiveBackLeftList {
}
