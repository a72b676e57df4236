/*
 * Concrete database that supplies the hooks the base class calls: a change tracker over the six
 * offline tables, an open delegate and empty auto-migration sets. It also creates the DAO lazily,
 * so every caller of getDao shares one instance.
 */
package pl.dralelin.mobile.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.OfflineDao;
import unnamed.OfflineDatabaseOpenDelegate;
import unnamed.OpenDelegate;
import unnamed.TableInvalidationTracker;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DraleLinDatabase_Impl extends DraleLinDatabase {
  public volatile OfflineDao _offlineDao;

  @Override
  @NonNull
  public final TableInvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // These are the tables watched for writes. A table left off this list would not notify
    // observers when it changes.
    return new TableInvalidationTracker(this, shadowTablesMap, viewTables, "fields","tasks","outbox","treatments","expenses","harvest_products");
  }

  @Override
  @NonNull
  public final OpenDelegate createOpenHelper() {
    return new OfflineDatabaseOpenDelegate(this);
  }

  @Override
  @NonNull
  public final List createAutoMigrations(@NonNull final LinkedHashMap autoMigrationSpecs) {
    // No auto-migrations are returned, so schema changes rely only on the migration added in the
    // builder.
    return new ArrayList<>();
  }

  @Override
  @NonNull
  public final Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Mapping the DAO to an empty list declares that it needs no type converters.
    _typeConvertersMap.put(OfflineDao.class, Collections.EMPTY_LIST);
    return _typeConvertersMap;
  }

  @Override
  public final OfflineDao getDao() {
    // This is the same double-checked pattern as the database singleton. The field is volatile, so
    // the unlocked read sees a fully constructed DAO.
    if (_offlineDao != null) {
      return _offlineDao;
    } else {
      synchronized(this) {
        if(_offlineDao == null) {
          _offlineDao = new OfflineDao(this);
        }
        return _offlineDao;
      }
    }
  }
}
