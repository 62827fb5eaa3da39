/*
 * Holds a fixed snapshot of nine settings assembled with a fluent Builder. Callers chain setters
 * on a Builder, then build passes the builder to the package-private constructor. The constructor
 * reads each value through the Builder's static accessors into final fields that the getters
 * return. A builder can be reused: each build call makes a new ConfigOptions, and later setter
 * calls leave options already built unchanged.
 */
package app.options;

import policies.Policy;

/**
 * Immutable set of options, created through {@link Builder}.
 */
public final class ConfigOptions
{
	private final boolean enabled;
	private final boolean cacheEnabled;
    private final int maxSize;
    private final boolean async;
	private final int timeout;
	private final int retryCount;
	private final boolean verbose;
	private final int priority;
	/**
	 * Holds the same Policy reference the builder had at build time; null when setPolicy was never
	 * called.
	 */
	private final Policy policy;

	/**
	 * Package-private, so code outside app.options gets instances only from Builder.build; the
	 * assignment order does not matter because each line reads an independent builder field.
	 */
	ConfigOptions(Builder builder)
	{
		this.enabled = Builder.isEnabled(builder);
		this.retryCount = Builder.getRetryCount(builder);
		this.cacheEnabled = Builder.isCacheEnabled(builder);
		this.timeout = Builder.getTimeout(builder);
		this.policy = Builder.getPolicy(builder);
		this.verbose = Builder.isVerbose(builder);
		this.async = Builder.isAsync(builder);
        this.maxSize = Builder.getMaxSize(builder);
		this.priority = Builder.getPriority(builder);
	}

	public int getTimeout()
	{
		return timeout;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public Policy getPolicy()
	{
		return policy;
	}

	public boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

    public final int getMaxSize()
    {
        return this.maxSize;
    }

    public final boolean isAsync()
    {
        return this.async;
    }

	public final boolean isVerbose()
	{
		return this.verbose;
	}

	public final int getPriority()
	{
		return this.priority;
	}

	public static final class Builder
	{
		/**
		 * Defaults used when a setter is not called: every flag false, timeout 1, retryCount 0,
		 * maxSize 0, priority 1 and policy null.
		 */
		private boolean enabled = false;
		private boolean cacheEnabled = false;
		private boolean verbose = false;
		private boolean async = false;
		private int timeout = 1;
		private int retryCount = 0;
		private int maxSize = 0;
		private int priority = 1;
		private Policy policy;

		/**
		 * The accessors take the builder as an argument so the ConfigOptions constructor can read
		 * its private fields.
		 */
		static int getTimeout(Builder builder)
		{
			return builder.timeout;
		}

		static int getMaxSize(Builder builder)
		{
			return builder.maxSize;
		}

		static int getRetryCount(Builder builder)
		{
			return builder.retryCount;
		}

		static Policy getPolicy(Builder builder)
		{
			return builder.policy;
		}

		static boolean isAsync(Builder builder)
		{
			return builder.async;
		}

		static boolean isCacheEnabled(Builder builder)
		{
			return builder.cacheEnabled;
		}

		static boolean isEnabled(Builder builder)
		{
			return builder.enabled;
		}

		static boolean isVerbose(Builder builder)
		{
			return builder.verbose;
		}

		static int getPriority(Builder builder)
		{
			return builder.priority;
		}

		public Builder()
		{
		}


		/**
		 * Setters keep the value with no range check, so zero or negative numbers are stored as
		 * given, and return this for chaining, as in new
		 * Builder().setTimeout(30).setRetryCount(3).build().
		 */
		public Builder setTimeout(int timeout)
		{
			this.timeout = timeout;
			return this;
		}

		public Builder setRetryCount(int retryCount)
		{
			this.retryCount = retryCount;
			return this;
		}

		public Builder setVerbose(boolean verbose)
		{
			this.verbose = verbose;
			return this;
		}

		public Builder setCacheEnabled(boolean cacheEnabled)
		{
			this.cacheEnabled = cacheEnabled;
			return this;
		}

		public Builder setEnabled(boolean enabled)
		{
			this.enabled = enabled;
			return this;
		}

		public Builder setPolicy(Policy policy)
		{
			this.policy = policy;
			return this;
		}

		public final Builder setPriority(int priority)
		{
			this.priority = priority;
			return this;
		}

		/**
		 * maxSize and async can only be set together, so changing one means passing the wanted
		 * value of the other too; setMaxSizeAndAsync(100, false) resets async to false even if it
		 * was true before.
		 */
		public Builder setMaxSizeAndAsync(int maxSize, boolean async)
		{
			this.async = async;
			this.maxSize = maxSize;
			return this;
		}

		public ConfigOptions build()
		{
			return new ConfigOptions(this);
		}
	}
}
