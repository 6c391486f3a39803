package com.soldario.aiCharts.Base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Tool to extend chart xml schema using custom attributes associated with different elements of the chart.
 * 
 */
public final class ChartCustomAttribute<TValue> {

    /**
     * A process-wide counter that is never reset, giving each created attribute a distinct index
     * that serves as its hash code.
     */
    private static int g_index = 0;
    /**
     * A global registry shared by all owners and never pruned; registering the same name twice for
     * one owner throws.
     */
    private static final ArrayList<ChartCustomAttribute<?>> ATTRIBUTES = new ArrayList<ChartCustomAttribute<?>>();
    
    /**
     * Gets the name of the attribute.
     */
    public final String Name;

    /**
     * Gets the owner type.
     */
    public final Class<?> Owner;

    /**
     * Gets the attribute value type.
     */
    public final Class<TValue> Type;

    /**
     * Gets the default value of the attribute.
     */
    public final TValue DefaultValue;

    /**
     * Gets attribute behavior flags.
     */
    public final int flags;

    /**
     * unique instance identifiers, could be used for {@link Object#hashCode}.
     */
    protected final int index;

    /**
     * Initializes a new instance of the {@link ChartCustomAttribute} class.
     * 
     * @param name The attribute's name.
     * @param owner The type of the owner.
     * @param type The type of the attribute's value.
     * @param defaultValue The default value of the attribute.
     * @param flags The flags.
     */
    protected ChartCustomAttribute(final String name, final Class<?> owner, final Class<TValue> type, final TValue defaultValue, final int flags) {
        this.Name = name;
        this.Owner = owner;
        this.DefaultValue = defaultValue;
        this.Type = type;
        this.flags = flags;

        this.index = g_index++;
    }

    /**
     * Registers an attribute.
     * 
     * @param name The attribute's name.
     * @param owner The owner of this attribute.
     * @param type The type of the attribute's value.
     * @param defaultValue The default value of the attribute.
     * 
     * @return The custom attribute.
     */
    public static <TValue> ChartCustomAttribute<TValue> register(final String name, final Class<?> owner, final Class<TValue> type, final TValue defaultValue) {
        return ChartCustomAttribute.register(name, owner, type, defaultValue, 0);
    }

    /**
     * Registers an attribute.
     * 
     * @param name The attribute's name.
     * @param owner The owner of the attribute.
     * @param type The type of the attribute's value.
     * @param defaultValue The default value of the attribute.
     * @param flags The flags.
     * @return The custom attribute.
     */
    public static <TValue> ChartCustomAttribute<TValue> register(final String name, final Class<?> owner, final Class<TValue> type, final TValue defaultValue, final int flags) {
        // validate attribute's name
        ChartCustomAttribute.validateName(name);

        // check attributes array to avoid duplications
        for (final ChartCustomAttribute<?> attribute : ChartCustomAttribute.ATTRIBUTES) {
            // Duplicates are matched by case-insensitive name and by the identical owner
            // class, as the lookup methods ignore case.
            if (attribute.Name.equalsIgnoreCase(name) && attribute.Owner == owner)
                throw new InvalidParameterException("Attribute already presents");
        }

        // create a new custom attribute
        final ChartCustomAttribute<TValue> result = new ChartCustomAttribute<TValue>(name, owner, type, defaultValue, flags);
        // The attribute is added only after the duplicate check passes, so a failed registration
        // leaves the registry unchanged.
        ChartCustomAttribute.ATTRIBUTES.add(result);
        return result;
    }

    /**
     * Tries to find registered attribute with specified name
     * 
     * @param name The attribute's name.
     * 
     * @return attribute in case of success; otherwise null
     */
    protected static ChartCustomAttribute<?> findAttribute(final String name) {
        for (final ChartCustomAttribute<?> attribute : ChartCustomAttribute.ATTRIBUTES) {
            // Returns the first match in registration order across all owners, so equal names on
            // different owners are ambiguous here.
            if (attribute.Name.equalsIgnoreCase(name))
                return attribute;
        }
        return null;
    }

    /**
     * Tries to find registered attribute with specified name and owner type.
     * 
     * @param owner The attribute owner.
     * @param name The attribute's name.
     * 
     * @return attribute in case of success; otherwise null
     */
    protected static ChartCustomAttribute<?> findAttribute(final Class<?> owner, final String name) {
        for (final ChartCustomAttribute<?> attribute : ChartCustomAttribute.ATTRIBUTES) {
            // The owner must be the exact class; a subclass of the registered owner will not
            // match.
            if (attribute.Owner == owner && attribute.Name.equalsIgnoreCase(name))
                return attribute;
        }
        return null;
    }

    /**
     * Validates the name.
     * 
     * @param name The name to validate.
     * 
     * @throws InvalidParameterException
     */
    private static void validateName(final String name) {
        // Only the space character is rejected; tabs and other whitespace pass. A null name throws
        // NullPointerException.
        for (final char t : name.toCharArray()) {
            if (t == ' ')
                throw new InvalidParameterException("name");
        }
    }
    
    /**
     * Parses a value through the static valueOf(String) method of the value type.
     */
    @SuppressWarnings("unchecked")
    protected TValue parse(final String stringValueToParse) {
        TValue result = null;
        try {
            // The value type needs a public static valueOf(String), which boxed primitives and
            // enums have. Otherwise the error is printed and null is returned.
            final Method valueOfMethod = this.Type.getMethod("valueOf", new Class[] { String.class });

            try {
                // Any failure to invoke valueOf, such as a malformed number, is swallowed, and the
                // result stays null.
                result = (TValue) valueOfMethod.invoke(null, stringValueToParse);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Equality is not overridden, so identity equality stays consistent with this unique
        // index.
        return this.index;
    }
}
