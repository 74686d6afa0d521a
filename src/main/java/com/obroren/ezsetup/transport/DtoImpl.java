package com.obroren.ezsetup.transport;

import com.obroren.da.NullArgumentException;
import com.obroren.da.PropertyException;
import com.obroren.transport.Property;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A concrete class for the CAL value object, associated with a
 * CAL class; it is a Serializable Java Bean.
 */
public class DtoImpl implements DTO,Serializable
{
   /******************************************************************
    * Constructor for a specific object type, containing the given
    * initial values.
    *
    * @param clas The CAL class name to use; must not be <tt>null</tt>.
    * @param properties <tt>Map</tt> of <tt>String</tt> to <tt>Property</tt>
    * objects representing the properties of this object type. The properties
    * are copied into a new map. Must not be <tt>null</tt>.
    * @exception NullArgumentException If one of the arguments is <tt>null</tt>.
    */
   public DtoImpl(String clas, Map properties)
   {
      if(clas == null || properties == null)
         throw new NullArgumentException();

      this.clas = clas;
      this.setProperties(properties);
   }
   
   /******************************************************************
    * Plain constructor creates an entry with no class and an empty
    * property map; the class name and properties should be filled in
    * later via setClassName and setProperties or addProperty.
    */
   public DtoImpl()
   {   
      // clas stays null until setClassName. properties starts empty so addProperty works at once.
      properties = new HashMap();
   }
 
   /**
    * Stored under the Property's own name, so a property with the same name is replaced.
    */
   public void addProperty(Property p)
   {
      if(p == null || p.getName() == null)
         throw new NullArgumentException();
      
      properties.put(p.getName(), p);
   }

   public String getClassName()
   {
      return clas;
   }

   public void setClassName(String className)
   {
      this.clas = className;
   }

   public Property getProperty(String key)
   {
      return (Property)properties.get(key);
   }

   /**
    * Returns null both when the property is absent and when its getValue returns null.
    */
   public Object getPropertyValue(String key)
   {
      Property p = getProperty(key);

      if(p == null)
         return null;

      return p.getValue();
   }

   /**
    * Unlike getPropertyValue, the typed getters throw PropertyException for a missing key.
    */
   public String getPropertyStringValue(String key)
      throws PropertyException
   {
      Property p = getProperty(key);

      if(p == null)
         throw new PropertyException("No such property: " + key);

      return p.getStringValue();
   }

   public int getPropertyIntValue(String key)
      throws PropertyException
   {
      Property p = getProperty(key);

      if(p == null)
         throw new PropertyException("No such property: " + key);

      return p.getIntValue();
   }

   public boolean getPropertyBooleanValue(String key)
      throws PropertyException
   {
      Property p = getProperty(key);

      if(p == null)
         throw new PropertyException("No such property: " + key);

      return p.getBooleanValue();
   }

   public void clearProperties()
   {
      properties.clear();
   }

   /**
    * Returns the internal map itself, so changes made through it alter this object and its equals
    * and hashCode.
    */
   public Map getProperties()
   {
      return properties;
   }

   /**
    * Entries are re-keyed by each Property's name, not by the map key, and entries with equal
    * names collapse to the last one iterated. A null Property or name throws NullArgumentException
    * after the old map has already been replaced, leaving a partly filled map.
    */
   public void setProperties(Map map)
   {
      if(map == null)
         throw new NullArgumentException();

      // Create a private copy of the properties map, so that
      // we can change and modify it as we please.
      properties = new HashMap();

      for(Iterator i = map.keySet().iterator(); i.hasNext(); )
      {
         String key = (String)i.next();
         Property p = (Property)map.get(key);
         addProperty(p);
      }
      
      
   }

   /******************************************************************
    * Returns a human-readable representation of the object.
    *
    * @return a human-readable representation of the object.
    */
   public String toString()
   {
      return "DtoImpl[class=" + clas + ", properties=" + properties + "]";
   }

   public boolean equals(Object o)
   {
      if(!(o instanceof DtoImpl))
         return false;

      return (clas == null ? ((DtoImpl)o).getClassName() == null
            : clas.equals(((DtoImpl)o).getClassName()))
         && properties.equals(((DtoImpl)o).getProperties());
   }

   /**
    * Built from the same fields as equals, so equal instances hash alike.
    */
   public int hashCode()
   {
      return (clas == null ? 0 : clas.hashCode()) ^ properties.hashCode();
   }

   // The class that this instance represents.
   private String clas;

   // The Map<String,Property>, one element for each property
   // of this object.
   private Map properties;
}
