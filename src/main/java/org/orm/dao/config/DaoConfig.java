/*
 * Describes one DAO's table, found by reflection on the DAO class: the TABLENAME constant and the
 * Property constants of its nested Properties class. The properties array fixes the column order
 * that every SELECT, INSERT and UPDATE uses. Sessions clone the config and set the identity scope
 * type on their own copy.
 */
package org.orm.dao.config;

import java.lang.reflect.Field;

import org.orm.dao.AbstractDao;
import org.orm.dao.Property;
import org.orm.dao.database.Database;
import org.orm.dao.identityscope.IdentityScopeType;

/**
 * The table of one DAO class: its name (the DAO's TABLENAME), its properties (the static fields of
 * the DAO's nested Properties class, indexed by ordinal) and the database it lives in. Each session
 * works on its own copy.
 */
public final class DaoConfig implements Cloneable {

    public final Database db;
    public final String tablename;
    public final Property[] properties;
    public final Property pkProperty;
    public IdentityScopeType identityScopeType;

    /**
     * Throws IllegalArgumentException when the DAO class lacks TABLENAME or a nested Properties
     * class.
     */
    public DaoConfig(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            // "$Properties" is the binary name of the nested class Properties; only its public
            // fields are read.
            Field[] fields = daoClass.getClassLoader().loadClass(daoClass.getName() + "$Properties").getFields();
            properties = new Property[fields.length];
            Property pk = null;
            for (Field field : fields) {
                Property property = (Property) field.get(null);
                // Ordinals must be exactly 0..n-1 with no gaps or repeats. An ordinal of n or more
                // throws ArrayIndexOutOfBoundsException, and a repeated ordinal overwrites an
                // earlier property and leaves a null slot.
                properties[property.ordinal] = property;
                // If several properties are primary keys, the last one in field order wins; with
                // none, pkProperty stays null and update fails when it builds its SQL.
                if (property.primaryKey) {
                    pk = property;
                }
            }
            pkProperty = pk;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a DAO class: " + daoClass, e);
        }
    }

    /**
     * Returns a copy for one session.
     */
    public DaoConfig clone() {
        try {
            // The copy is shallow: db and the properties array are shared, and only
            // identityScopeType can differ between copies.
            return (DaoConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Records the identity scope type of the session that owns this copy. Entities are read fresh
     * from the database on every query; no entity cache is kept.
     */
    public void initIdentityScope(IdentityScopeType type) {
        identityScopeType = type;
    }

    /**
     * Quoted column names in ordinal order, each followed by the suffix, separated by commas.
     */
    public String columns(String suffix) {
        StringBuilder sql = new StringBuilder();
        for (Property property : properties) {
            if (sql.length() > 0) {
                sql.append(',');
            }
            // For "_id" and "NAME" with suffix "=?" this gives "_id"=?,"NAME"=? (each name in
            // double quotes); with no properties it gives an empty string.
            sql.append('"').append(property.columnName).append('"').append(suffix);
        }
        return sql.toString();
    }

}
