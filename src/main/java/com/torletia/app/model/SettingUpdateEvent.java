package com.torletia.app.model;

/**
 * 用户配置更新事件
 */
public class SettingUpdateEvent {
}
