/*
 * Returns the SavedStateHandlesVM kept in the owner's ViewModelStore under a fixed key. On first
 * use it creates and stores one, so later calls get the same instance. When the owner is an
 * ActivityViewOwner, the creation extras come from the activity: its Application, the activity
 * itself as saved-state owner and store owner, and its intent extras as default arguments. Other
 * owners get the shared empty extras.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class SavedStateHandlesFactory extends ViewModelBase implements Initializer
{
	public final ViewModelOwner owner;
	
	public SavedStateHandlesFactory(ViewModelOwner owner)
	{
		super(0);
		this.owner = owner;
	}
	
	@Override
	public final Object execute()
	{
		ArrayList entries = new ArrayList();
		entries.add(new InitializerEntry(Objects.requireNonNull(Reflections.classReference(SavedStateHandlesVM.class).javaClass)));
		InitializerEntry[] initializers = (InitializerEntry[]) entries.toArray(new InitializerEntry[0]);
		new ViewModelInitializers(initializers);
		
		ViewModelOwner owner = this.owner;
		ViewModelStore store = owner.getStore();
		CreationExtras extras;
		if (owner instanceof ActivityViewOwner)
		{
			Activity holder = (ActivityViewOwner) owner;
			CreationExtras empty = EmptyCreationExtras.INSTANCE;
			empty.getClass();
			
			extras = new MutableCreationExtras();
			Map map = extras.values;
			map.putAll(empty.values);
			
			Application app = holder.getApplication();
			// A null Application, intent or extras bundle just leaves that key out of the map.
			if (app != null)
			{
				map.put(ViewModelInitializers.APPLICATION_KEY, app);
			}

			map.put(CreationExtrasKeys.SAVED_STATE_OWNER_KEY, holder);
			map.put(CreationExtrasKeys.STORE_OWNER_KEY, holder);
			
			Intent intent = holder.getIntent();
			Bundle args = intent != null ? intent.getExtras() : null;
			if (args != null)
			{
				map.put(CreationExtrasKeys.DEFAULT_ARGS_KEY, args);
			}
		}
		else
		{
			extras = EmptyCreationExtras.INSTANCE;
		}

		extras.getClass();
		Class type = SavedStateHandlesVM.class;
		SavedStateHandlesVM model = (SavedStateHandlesVM) store.models.get("androidx.lifecycle.internal.SavedStateHandlesVM");
		
		// A stored object of the right class is returned as is. Anything else under the key, or
		// nothing, leads to creation.
		if (type.isInstance(model))
		{
			model.getClass();
		}
		else
		{
			Map extrasMap = new LinkedHashMap();
			extrasMap.putAll(extras.values);
			extrasMap.put(ViewModelInitializers.MODEL_KEY, "androidx.lifecycle.internal.SavedStateHandlesVM");
			
			SavedStateHandlesVM created = null;
			try
			{
				int len = initializers.length;
				// Only an initializer whose type is SavedStateHandlesVM produces an instance. The
				// single entry built above always matches, and finding no match raises
				// IllegalArgumentException.
				for (int i = 0; i < len; i++)
				{
					if (initializers[i].type.equals(SavedStateHandlesVM.class))
					{
						created = new SavedStateHandlesVM();
					}
				}
				if (created == null)
				{
					throw new IllegalArgumentException("No initializer set for given class " + SavedStateHandlesVM.class.getName());
				}
			}
			catch (AbstractMethodError ame)
			{
				throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
			}
			
			// Storing under the same key is what makes the next execute() take the reuse branch.
			store.models.put("androidx.lifecycle.internal.SavedStateHandlesVM", created);
			model = created;
		}
		
		return model;
	}
}
