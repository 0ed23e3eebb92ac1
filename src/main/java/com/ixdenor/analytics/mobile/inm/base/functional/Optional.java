package com.ixdenor.analytics.mobile.inm.base.functional;

import strings.StringDecoder;

import java.util.NoSuchElementException;

public final class Optional<T> {
	private static final Optional<?> EMPTY = new Optional<>();
	private final T value;

	/**
	 * Construct a new empty {@code Optional}.
	 */
	private Optional() {
		this.value = null;
	}

	private Optional(T value) {
		if (value == null) {
			throw new NullPointerException(StringDecoder.decode(""));
		}
		this.value = value;
	}

	/**
	 * Return the empty {@code Optional}
	 **/
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> empty() {
		return (Optional<T>) EMPTY;
	}

	/**
	 * Return an optional with the specified present value.
	 */
	public static <T> Optional<T> of(T value) {
		return new Optional<T>(value);
	}

	/**
	 * Return an optional describing the given value, if non-null, otherwise return an empty {@code Optional}.
	 */
	public static <T> Optional<T> ofNullable(T value) {
		return value == null ? Optional.<T> empty() : Optional.of(value);
	}

	/**
	 * Return the value or throw an exception if none is present.
	 * 
	 * @exception java.util.NoSuchElementException
	 *                if there is no value present
	 */
	public T get() {
		if (value == null) {
			throw new NoSuchElementException(StringDecoder.decode(""));
		}
		return value;
	}

	/**
	 * Return the value if present, otherwise return {@code defaultval}.
	 */
	public T orElse(T defaultval) {
		return value != null ? value : defaultval;
	}

	/**
	 * If a value is present in this {@code Optional}, returns {@code true}. Otherwise, {@code false}.
	 */
	public boolean isPresent() {
		return value != null;
	}

	/**
	 * Determine whether {@code obj} is "equal to" this {@code Optional}
	 */
	@Override
	public boolean equals(Object obj) {
		return this == obj || (obj instanceof Optional && (value == ((Optional<?>) obj).value || value != null
				&& ((Optional<?>) obj).value != null && value.equals(((Optional<?>) obj).value)));
	}

	/**
	 * Return a hash code for the optional.
	 */
	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * Return a non-empty or empty string representation of the optional.
	 */
	@Override
	public String toString() {
		return value != null ? String.format(StringDecoder.decode(""), value)
				: StringDecoder.decode("");
	}
}
