/*
 * Dagger factory for Repository. create stores a Context provider and a Service provider. Each get
 * call asks both providers for a value and passes them to newInstance, which builds a fresh
 * Repository.
 */
package app.factory;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<Repository>
{
	private final Provider<Context> contextProvider;
	private final Provider<Service> dataProvider;

	public RepositoryFactory(Provider<Context> contextProvider, Provider<Service> dataProvider)
	{
		this.contextProvider = contextProvider;
		this.dataProvider = dataProvider;
	}

	public static RepositoryFactory create(Provider<Context> contextProvider,
										   Provider<Service> dataProvider)
	{
		return new RepositoryFactory(contextProvider, dataProvider);
	}

	/**
	 * The service argument is typed Object and cast to Service, so passing any other type throws
	 * ClassCastException; null passes the cast unchanged.
	 */
	public static Repository newInstance(Context context, Object service)
	{
		return new Repository(context, (Service) service);
	}

	@Override
	public Repository get()
	{
		return newInstance(contextProvider.get(), dataProvider.get());
	}
}
