package com.valsaro.pr.adapt.downloadmanager.local;

import app.model.Shape;

import R.SqlDatabase;

/**
 * Migration from Version 1 to 2
 */
final class DownloadDatabaseMigration1To2 extends Shape {

    public DownloadDatabaseMigration1To2() {
        super(1, 2);
    }

    @Override
    public void visit(SqlDatabase database) {
        database.execSql("ALTER TABLE `download_job` ADD COLUMN `ttl` INTEGER DEFAULT NULL");
    }
}
