/*
 * Dagger factory for Service. create keeps a Context provider and two Options providers. Each get
 * call reads all three providers in order and hands the values to newInstance, which constructs a
 * new Service.
 */
package app.factory;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import settings.Options;

public final class ServiceFactory implements Factory<Service>
{
	private final Provider<Context> contextProvider;
	private final Provider<Options> firstProvider;
	/**
	 * Same type as firstProvider, so only position tells them apart: get passes firstProvider's
	 * value as the second Service argument and this one's as the third, and swapping the two
	 * providers swaps which Options lands in each slot.
	 */
	private final Provider<Options> secondProvider;

	public ServiceFactory(Provider<Context> contextProvider,
						  Provider<Options> firstProvider, Provider<Options> secondProvider)
	{
		this.contextProvider = contextProvider;
		this.firstProvider = firstProvider;
		this.secondProvider = secondProvider;
	}

	public static ServiceFactory create(Provider<Context> contextProvider,
										Provider<Options> firstProvider,
										Provider<Options> secondProvider)
	{
		return new ServiceFactory(contextProvider, firstProvider, secondProvider);
	}

	public static Service newInstance(Context context, Options firstOptions, Options secondOptions)
	{
		return new Service(context, firstOptions, secondOptions);
	}

	@Override
	public Service get()
	{
		return newInstance(contextProvider.get(), firstProvider.get(), secondProvider.get());
	}
}
