/*
 * Orders two Numbers by value, choosing the comparison by the first argument's class: compareTo
 * for BigDecimal and BigInteger, Double.compare for Double and Float, and long values for the
 * rest.
 */
package com.obroren.pm.ezsetup;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * Compares two Numbers of the same class by their value.
 */
public class DefaultComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        Number n1 = (Number) o1;
        Number n2 = (Number) o2;
        if (n1 instanceof BigDecimal)
        {
            return ((BigDecimal) n1).compareTo((BigDecimal) n2);
        }
        if (n1 instanceof BigInteger)
        {
            return ((BigInteger) n1).compareTo((BigInteger) n2);
        }
        if (n1 instanceof Double || n1 instanceof Float)
        {
            // Double.compare puts NaN above every other value and -0.0 below 0.0.
            return Double.compare(n1.doubleValue(), n2.doubleValue());
        }
        long l1 = n1.longValue();
        long l2 = n2.longValue();
        return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
    }
}
