/*
 * Collects what a database needs before it is built: the file name and the migrations. build
 * instantiates the generated _Impl class of an abstract database, or the class itself.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

public final class DatabaseBuilder {
    public final Context context;
    public final Class type;
    public final String name;
    public final ArrayList<VersionMigration> migrations = new ArrayList<>();

    public DatabaseBuilder(Context context, Class type, String name) {
        this.context = context;
        this.type = type;
        this.name = name;
    }

    public final DatabaseBuilder addMigrations(VersionMigration... migrations) {
        this.migrations.addAll(Arrays.asList(migrations));
        return this;
    }

    public final RoomDatabase build() {
        try {
            Class implementation = Modifier.isAbstract(this.type.getModifiers())
                    ? Class.forName(this.type.getName() + "_Impl", true, this.type.getClassLoader())
                    : this.type;
            RoomDatabase database = (RoomDatabase) implementation.getDeclaredConstructor().newInstance();
            database.init(this.context, this.name, this.migrations);
            return database;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Nie można utworzyć bazy " + this.name + ".", e);
        }
    }
}
