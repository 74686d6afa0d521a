<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0">
  <title>EZSwitchSetup Help</title>
  <maps>
    <homeID>Introduction</homeID>
    <mapref location="help/Map.jhm"/>
  </maps>
  <presentation default="true">
    <name>main</name>
    <size width="640" height="480" />
    <location x="200" y="100" />
    <title>EZSwitchSetup Help</title>
  </presentation>
</helpset>
