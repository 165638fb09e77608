// Stand-in for DBFlow 4 (not served): a model that saves itself through the adapter registered
// for its class. It holds no state, so subclasses stay plain for Serializable and Gson.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /**
     * Inserts the row, or updates it when it already exists.
     */
    public boolean save() {
        return getModelAdapter().save(this);
    }

    public boolean update() {
        return getModelAdapter().update(this);
    }

    public boolean delete() {
        return getModelAdapter().delete(this);
    }

    public boolean exists() {
        return getModelAdapter().exists(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ModelAdapter<Object> getModelAdapter() {
        return (ModelAdapter) FlowManager.getModelAdapter(getClass());
    }
}
