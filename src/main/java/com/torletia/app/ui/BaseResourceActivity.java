package com.torletia.app.ui;

/**
 * Base of the screens that make a Resource (photo, audio, video, whiteboard); the Resource
 * field and saveResource(Resource, boolean) live in BaseActivity.
 */
public class BaseResourceActivity extends BaseActivity {
}
