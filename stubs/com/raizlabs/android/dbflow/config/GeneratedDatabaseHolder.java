// Stand-in for DBFlow 4 (not served): what DBFlow's annotation processor would generate; it
// creates the app's one database definition, which registers its tables with this holder.
package com.raizlabs.android.dbflow.config;

public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new StarEtStarEt_Database(this);
    }
}
