/*
 * Holds the single scope type, Session, that DaoConfig records per session.
 */
package org.orm.dao.identityscope;

/**
 * How entities relate to the session that loaded them.
 */
public enum IdentityScopeType {
    Session
}
