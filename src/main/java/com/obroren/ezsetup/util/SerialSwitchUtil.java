/*
 * Drives a network switch's command line over a serial line: each method writes a command ending
 * in a carriage return with send, waits for a prompt or message with expect, and reads values from
 * the connection buffer through searchStringFromBuffer. A nonzero result from send or expect is
 * treated as failure. Query methods return strings or null. Action methods return integer codes:
 * zero or a positive number on success, a negative number naming the failed step. Every method is
 * static, and the only shared state is the timeDelay wait. A caller logs in first, because most
 * readers wait for the admin> prompt, then queries or changes settings, then calls logout.
 */
package com.obroren.ezsetup.util;

/**
 * Serial Switch Utility contains the set of commands required for sending the
 * commands to the switch.
 *
 */

public class SerialSwitchUtil{
   /**
    * Default wait passed to expect for short replies; the three switchshow readers pass
    * timeDelay*5, which is 50000.
    */
   private static int timeDelay = 10000;

   // Accepts the buffer on which the string searched.
   // substring to be searched
   // Search the string in the buffer and returns.
    public static String searchStringFromBuffer(String searchBuffer, String str) {
      if(searchBuffer==null) {
         return "";
      }

      // lastIndexOf picks the latest match, so if the buffer still holds output from earlier
      // commands, the reply to the most recent command wins.
      int beg = searchBuffer.lastIndexOf(str);
      if(beg<0) {
         return "";
      }
      // Moves past the label; the check after it guards against a start index beyond the buffer
      // end.
      beg += str.length();
      if(beg>searchBuffer.length()) {
         return "";
      }
      // A value at the very end of the buffer with no newline after it is reported as "" rather
      // than returned partially.
      int end = searchBuffer.indexOf("\n", beg);
      if(end<0) {
         return "";
      }

      return searchBuffer.substring(beg, end);
   }

    /**
     * Get the firmware version of fos installed on the switch.
     * @param sc serial connection
     * @return firmware
     */
   public static String getFirmware(SerialConn sc){
       //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}

      Debug.print("Serial Port: get firmware version");
      // Up to three attempts. An attempt is skipped when the write fails, the admin> prompt is not
      // seen, or the text after "Fabric OS: " is empty. Null comes back only after all three fail.
      for(int i=0; i<3; i++) {
         if(sc.send("version\r")!=0)
            continue;

         if(sc.expect("admin>", timeDelay)!=0)
            continue;

         // searchStringFromBuffer yields "" rather than null when the label is missing, so the
         // length test below is what triggers a retry.
         String fmStr = searchStringFromBuffer(sc.getBuffer(),
                                               "Fabric OS: ");
         if(fmStr!=null) {
            fmStr = fmStr.trim();
            if(fmStr.length() > 0)
                return fmStr;
         }
      }
      return null;

   }
   /**
    * Reads the Gateway Address from the switch.
    * @param sc serial connection
    * @return Gateway address
    */
   public static String getGateway(SerialConn sc) {
      //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}
      // Unlike getFirmware, the first attempt whose send and prompt succeed returns at once, even
      // when neither label was found; the result is then "".
      for(int i=0; i<3; i++) {
         if(sc.send("ipaddrshow\r")!=0)
            continue;

         if(sc.expect("admin>", timeDelay)!=0)
            continue;

         String gwStr = searchStringFromBuffer(sc.getBuffer(),
                  "Gateway IP Address:");
         // Two label spellings are tried, "Gateway IP Address:" first and "Gateway Address:" only
         // when that gives nothing, so either form of the ipaddrshow output is read.
         if(gwStr.length() < 1)
            gwStr = searchStringFromBuffer(sc.getBuffer(),
           "Gateway Address:");
         if(gwStr!=null)
            gwStr = gwStr.trim();
         Debug.print("Received Gateway Address = " + gwStr);
         return gwStr;
      }

      return null;
   }

   /**
    * Gets the ip
    * @param sc serial connection
    * @return ip
    */
   public static String getIP(SerialConn sc){
       //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}

      int i;

      // Retries cover only a failed write or a missing admin> prompt. Once the prompt arrives, the
      // trimmed text after "Ethernet IP Address: " is returned as is, and is "" when the label is
      // absent.
      for(i=0; i<3; i++) {
         Debug.print("switchCli.getIp()");
         if(sc.send("ipaddrshow\r")!=0) {
            Debug.print(
                  "switchCli.getIp(): ERROR writing to outputstream" +
          " - return null");
            continue;
         }
         if(sc.expect("admin>", timeDelay)!=0) {
            Debug.print("switchCli.getIP(): ERROR- Prompt not found." +
                               " Returning 'null'");
            continue;
         }
         String ipStr = searchStringFromBuffer(sc.getBuffer(),
                                               "Ethernet IP Address: ");

         if(ipStr!=null)
            ipStr = ipStr.trim();
         Debug.print("Received Ethernet IP Address = " + ipStr);
         return ipStr;
      }
      return null;
   }
   /**
    * Gets the ipv6 address of the switch.
    * @param sc serial connection
    * @return ipv6
    */
   public static String getIPV6(SerialConn sc) {
       //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}

      String ipValStr;
      int i;

      for(i=0; i<3; i++) {
         Debug.print("switchCli.getIpv6()");
         if(sc.send("ipaddrshow\r")!=0) {
            Debug.print(
                  "switchCli.getIpv6(): ERROR writing to outputstream" +
          " - return null");
            continue;
         }

         if(sc.expect("admin>", timeDelay)!=0) {
            Debug.print("switchCli.getIP(): ERROR- Prompt not found." +
  " Returning 'null'");
            continue;
         }
         // Takes the rest of the line after the last "static " in the ipaddrshow output.
         ipValStr = searchStringFromBuffer(sc.getBuffer(),
              "static ");
         Debug.print("switchCli.getIPV6(): IPv6 address from buffer: " +
               ipValStr);
         String[] segments=null;
         String ipStr = null;
         // Keeps only the first whitespace-separated token, so a remainder "A B" yields "A". A
         // blank remainder leaves ipStr null, so null is returned both when the label is missing
         // and after three failed attempts.
         if ((ipValStr!=null)&&(ipValStr.trim().length() > 0)){
            segments = ipValStr.split("\\s");
            ipStr = segments[0];
         }

         Debug.print("switchCLI.getIPV6(): IPv6 address after" +
               " removing suffix: " + ipStr);
         return ipStr;
      }
      return null;
   }

   /**
    * Gets the switch WWN.
    */
   public static String getSwitchWwn(SerialConn sc){
       //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}
      // Single attempt with no retry. A failed write, or no admin> prompt within timeDelay*5,
      // returns null; otherwise the trimmed text after "switchWwn:" is returned, "" when absent.
      if(sc.send("switchshow\r")!=0) {
         return null;
      }
      if(sc.expect("admin>", timeDelay*5)!=0) {
         return null;
      }
      String wwnStr = searchStringFromBuffer(sc.getBuffer(),
                  "switchWwn:");

      wwnStr = wwnStr.trim();
      if(wwnStr!=null)
         wwnStr = wwnStr.trim();
      return wwnStr;
   }

   /**
    * Gets the switch name.
    */
   public static String getSwitchName(SerialConn sc){
       //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}
      // Same switchshow exchange as getSwitchWwn, returning the trimmed text after "switchName:".
      if(sc.send("switchshow\r")!=0) {
         return null;
      }
      if(sc.expect("admin>", timeDelay*5)!=0) {
         return null;
      }
      String nameStr = searchStringFromBuffer(sc.getBuffer(),
                  "switchName:");

      return nameStr.trim();
   }
   /**
    * Gets the switch type.
    */
   public static String getSwitchType(SerialConn sc){
       //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}
      // Same again for "switchType:". Each of these three readers sends its own switchshow, so
      // reading all three costs three round trips.
      if(sc.send("switchshow\r")!=0) {
         return null;
      }
      if(sc.expect("admin>", timeDelay*5)!=0) {
         return null;
      }
      String typeStr = searchStringFromBuffer(sc.getBuffer(),
                  "switchType:");

     return typeStr.trim();
   }


   /**
    * Reads the Subnet Mask from the switch.
    */
   public static String getSubnet(SerialConn sc) {
      Debug.print("switchCLI.getSubnet() ...");
       //allow for delay from previous call
       try { Thread.sleep(500); }catch(InterruptedException t){}
      // Single attempt. Null on a failed write or missing prompt; otherwise the trimmed text after
      // "Ethernet Subnet mask:", or "" when that label is absent.
      if(sc.send("ipaddrshow\r")!=0) {
         return null;
      }

      if(sc.expect("admin>", timeDelay)!=0) {
         return null;

      }
      String snStr = searchStringFromBuffer(sc.getBuffer(),
                  "Ethernet Subnet mask:");
      Debug.print("Received Ethernet Subnet mask = " + snStr);
     if(snStr!=null)
         snStr = snStr.trim();
      return snStr;
   }

   /**
    * login to switch
    * @return 0 success
    *     <0 failure
    */
   public static int login(SerialConn sc, String user,
                                  String pass) {
      // Return codes: 0 once the prompt made of the user name and ">" is reached (for example
      // "admin>"); -1 on any failed write; -2 when that prompt does not come back in the closing
      // checks; -3 when "ogin incorrect" or "Unsuccessful login" is seen.
      int ret = 0;
      Debug.print("=======Serial Port login to switch======");
      // TODO: why so many retries??
      for(int i=0; i<3; i++) {
         // A missing "Password:" prompt resends the user name, up to three times. If none of the
         // three shows the prompt, the password is never sent, yet the code still goes on to look
         // for the shell prompt.
         ret = sc.send(user + "\r");
         Debug.print("Send login user ret=" + ret);
         if(ret!=0) {
            Debug.print("Serial Port cannot write to outputstream, " +
                               "return:" + ret);
            return -1;
         }

         // wait for password
         ret = sc.expect("Password:", timeDelay);
         if(ret!=0) {
            // retry
            continue;
         }

         ret = sc.send(pass + "\r");
         Debug.print("Send login password ret=" + ret);
         if(ret!=0) {
            Debug.print("Serial Port cannot write to outputstream, " +
                               "return:" + ret);
            return -1;
         }
         break;
      }

      // success login
      ret = sc.expect(user+">", 3000);
      if(ret==0){
         Debug.print("Serial Port login successfully");
         return 0;
      }

      // unsuccessful login
      ret = sc.expect("ogin incorrect", 100);
      if(ret==0){
         Debug.print("Serial Port login unsuccessfully");
         return -3;
      }

      // switch with default password
      ret = sc.expect("Control-C", 200);
      if(ret==0) {
         Debug.print("Serial Port: Switch uses default " +
                            "password, set as nodefault state.");

         // set no-default password
         if(user.equals("admin") && pass.equals("password")) {
            // Up to five rounds of Enter, each waiting for "password:". If the user prompt
            // follows, the loop stops. Otherwise, when "for admin" appears, the same password is
            // typed at two "password:" prompts, so the factory password is re-entered as the new
            // one, and "successfully" is awaited.
            for(int i=5; i>0; i--){
               ret = sc.send("\r");
               if(ret!=0)
                  return -1;
                  ret = sc.expect("password:", 3000);
               if(ret==0) {
                  ret = sc.expect(user+">", 200);
                  if(ret==0) {
                     i=0;
                     break;
                  }else{
                     ret = sc.expect("for admin", 200);
                     if(ret==0) {
                        ret = sc.expect("password:", 3000);
                        if(ret!=0)
                           return -2;
                        ret=sc.send(pass + "\r");
                        if(ret!=0)
                           return -1;
                        ret = sc.expect("password:", 3000);
                        if(ret!=0)
                           return -2;
                        ret=sc.send(pass + "\r");
                        if(ret!=0)
                           return -1;
                        ret = sc.expect("successfully", 1000);
                     }
                  }
               }
            }
            // Results are not checked here; the closing prompt check at the end decides the return
            // code.
            ret = sc.send("\r");
            ret = sc.expect(user+">", 3000);
         } else {
            // For credentials other than admin/password the change dialog is not answered. Enter
            // is pressed up to five times, looking for the user prompt after each and otherwise
            // waiting for "password:". One more Enter must then bring the prompt back, or -2 is
            // returned.
            ret = sc.expect(user+">", 1000);
            if(ret!=0) {
               for(int i=5; i>0; i--){
                  ret = sc.send("\r");
                  if(ret!=0)
                     return -1;

                  ret = sc.expect(user+">", 200);
                  if(ret==0)
                     break;
                  else
                     ret = sc.expect("password:", 3000);
               }
            }

            ret = sc.send("\r");
            if(ret!=0)
               return -1;
            ret = sc.expect(user+">", 2000);
            if(ret!=0)
               return -2;
         }
      } else {
         Debug.print("Serial Port: switch is not in " +
    "default password state");
         // Either the user prompt or the text "Successful login" counts as logged in.
         // "Unsuccessful login" gives -3, and anything else falls through to the closing prompt
         // check.
         if((sc.expect(user+">", 3000)==0) ||
            (sc.expect("Successful login", 200)==0)) {
             return 0;
         }

         ret = sc.expect("Unsuccessful login", 200);
         if(ret==0) {
            return -3;
         }
      }

      // check the prompt
      ret = sc.send("\r");
      // Closing check shared by the default-password branches and by unrecognised replies: a fresh
      // Enter must bring back the user prompt.
      if(ret!=0)
         return -1;
      ret = sc.expect(user+">", 2000);
      if(ret!=0)
         return -2;
      return 0;
   }

   /**
    * Login variant that first brings the serial line back to a login prompt. With the factory
    * admin credentials and surrenderPrompt true, it answers the forced password-change dialog
    * using newPassword; with surrenderPrompt false, it interrupts that dialog with control-C.
    * Return codes match the other login.
    */
   public static int login(SerialConn sc, String user,
                           String pass, boolean surrenderPrompt, String newPassword) {
      int ret = 0;
      // An open shell session (">" seen) is left with exit first. Then there are up to three waits
      // for "login:", with an Enter between them; the code carries on even if "login:" never
      // appears.
      if(sc.expect(">", 200)==0)
         sc.send("exit" + "\r"); 
      for(int ii =0; ii< 3; ii++) {
         System.err.println("Expect the login prompt");
         if(sc.expect("login:", 1000)==0)
               break;
         sc.send("\r");
      }

      Debug.print("=======Serial Port login to switch======");
      // TODO: why so many retries??
      for(int i=0; i<3; i++) {
         // Same three-try user and password exchange as the first login, including going on
         // without sending the password when "Password:" never appears.
         ret = sc.send(user + "\r");
         Debug.print("Send login user ret=" + ret);
         if(ret!=0) {
            Debug.print("Serial Port cannot write to outputstream, " +
                    "return:" + ret);
            return -1;
         }

         // wait for password
         ret = sc.expect("Password:", timeDelay);
         if(ret!=0) {
            // retry
            continue;
         }

         ret = sc.send(pass + "\r");
         Debug.print("Send login password ret=" + ret);
         if(ret!=0) {
            Debug.print("Serial Port cannot write to outputstream, " +
                    "return:" + ret);
            return -1;
         }
         break;
      }

      // success login
      Debug.print("Waiting for output");
      // With surrenderPrompt true, reaching the shell prompt is not taken as success here, so the
      // default-password messages are still examined before deciding.
      if(!surrenderPrompt) {
         // at the factory-password prompt the Control-C handling below applies
         if(sc.expect(user+">", 3000)==0) {
              Debug.print("Serial Port login successfuflly");
              return 0;
         }
      }

      // unsuccessful login
      ret = sc.expect("ogin incorrect", 100);
      if(ret==0){
         Debug.print("Serial Port login unsuccessfully");
         return -3;
      }

      // switch with default password
      ret = sc.expect("Please change passwords for switch default accounts now.", 3000);
      // The default state is recognised by the "Please change passwords" banner or, failing that,
      // by "Control". The second expect runs only when the banner was not found, and when both
      // fail the non-default branch runs.
      if((ret!=0) && (ret = sc.expect("Control", 3000))!=0) {
         Debug.print("Serial Port: switch is not in " +
    "default password state");
         if((sc.expect(user+">", 3000)==0) ||
            (sc.expect("Successful login", 200)==0)) {
             return 0;
         }

         ret = sc.expect("Unsuccessful login", 200);
         if(ret==0) {
            return -3;
         }
      }else {
         Debug.print("Check the o/p asdsad");
         // Only admin with the factory password gets the change-or-interrupt handling; other users
         // go through the Enter loop in the else branch.
         if(user.equals("admin") && pass.equals("password")) {
            Debug.print("Serial Port: Switch has the default password for admin");
           if(surrenderPrompt) {
              Debug.print("Serial Port: Surrender the password change prompt by changing the password with same default.");
              sc.send("\r"); // press 'Enter' to proceed to the password change
              // Up to five rounds, each waiting for "Enter old password:". When it appears, pass
              // is typed as the old password and newPassword twice. Setting i to 0 after the
              // "saved to stable storage" message ends the loop. A missing new-password prompt
              // returns -2; a missing re-type prompt returns -1.
              for(int i=5; i>0; i--){
                 Debug.print("attempt started : "+i);
                 ret = sc.expect("Enter old password:",  3000);
                 if(ret==0) {
                    Debug.print("Enter old password:");
                    ret=sc.send(pass + "\r");
                    if(ret!=0)
                       return -1;
                    Debug.print("Enter new password:");
                    ret = sc.expect("Enter new password:", 2000);
                    if(ret!=0)
                       return -2;
                    ret=sc.send(newPassword + "\r");
                    if(ret!=0)
                       return -1;
                    Debug.print("Re-type new password:");
                    ret = sc.expect("Re-type new password:", 2000);
                    if(ret!=0)
                       return -1;
                    ret=sc.send(newPassword + "\r");
                    if(ret!=0)
                       return -1;
                    ret = sc.expect("Passwords saved to stable storage successfully", 5000);
                    if(ret==0) {
                      Debug.print("Passwords saved to stable storage successfully");
                      i=0;
                    }
                 }
              }
              Debug.print("Passwords saved completed");
              ret = sc.send("\r");
              ret = sc.expect(user+">", 3000);
           } else {
                 Debug.print("Serial Port: send control-c to interrupt password change");
                 // Byte 3 is the control-C character. It is resent as long as "Control-C" text
                 // keeps appearing within 1000, then Enter is pressed up to five times until the
                 // user prompt shows.
                 ret = sc.send((byte)3);
                 while(sc.expect("Control-C", 1000)==0) {
                    ret = sc.send((byte)3);
                 }

                 for(int i=5; i>0 && sc.expect(user+">", 1000)!=0; i--) {
                    ret = sc.send("\r");
                 }
           }
         } else {
            // Same Enter-until-prompt sequence as the non-admin path of the first login, ending in
            // -2 if the prompt never returns.
            ret = sc.expect(user+">", 1000);
            if(ret!=0) {
               for(int i=5; i>0; i--){
                  ret = sc.send("\r");
                  if(ret!=0)
                     return -1;

                  ret = sc.expect(user+">", 200);
                  if(ret==0)
                     break;
                  else
                     ret = sc.expect("password:", 3000);
               }
            }

            ret = sc.send("\r");
            if(ret!=0)
               return -1;
            ret = sc.expect(user+">", 2000);
            if(ret!=0)
               return -2;
         }
      }

      // check the prompt
      ret = sc.send("\r");
      if(ret!=0)
         return -1;
      // A fresh Enter must bring back the user prompt for the call to return 0.
      ret = sc.expect(user+">", 2000);
      if(ret!=0)
         return -2;
      return 0;
   }

   /**
    * set new password
    * @param sc designated switch connection
    * @param oldPass existing password
    * @param newPass new password
    * @return 0 if success
    *     <0 if failure
    */
    public static int setPasswd(SerialConn sc, String oldPass,
                                       String newPass) {
       // Walks the passwd dialog step by step, and each missing prompt has its own code: -2 for
       // the old-password prompt or the final ">", -3 for the new-password prompt, -4 for the
       // re-type prompt, -5 when "successfully" is not seen, and -1 for any failed write.
       int ret = 0;
       Debug.print("Serial Port: setPasswd");

       ret = sc.send("passwd\r");
       if(ret!=0)
          return -1;
       ret = sc.expect("Enter old password:", timeDelay);
       if(ret!=0)
          return -2;

       ret = sc.send(oldPass + "\r");
       if(ret!=0)
          return -1;
       ret = sc.expect("Enter new password:", timeDelay);
       if(ret!=0)
          return -3;

       ret = sc.send(newPass + "\r");
       if(ret!=0)
          return -1;
       ret = sc.expect("Re-type new password:", timeDelay);
       if(ret!=0)
          return -4;

       ret = sc.send(newPass + "\r");
       if(ret!=0)
          return -1;
       ret = sc.expect("successfully", timeDelay);
       if(ret!=0)
          return -5;
       /* Check for new prompt */
       try { Thread.sleep (500); }
       catch (InterruptedException e){ }
       // After the 500 ms pause, an Enter must bring back a ">" prompt before 0 is returned.
       ret = sc.send("\r");
       if(ret!=0)
           return -1;

       ret = sc.expect(">", timeDelay);
       if(ret!=0)
          return -2;
       return 0;
    }

    public static int changeDefaultPasswd(SerialConn sc, String oldPass, String newPass) {
         Debug.print("changeDefaultPasswd called ....");

         // Runs the second login as admin with the factory password and surrenderPrompt true, so
         // the password becomes newPass inside the login dialog; login's code is returned
         // unchanged.
         return(SerialSwitchUtil.login(sc, "admin", "password", true, newPass));
    }



   /**
    * Set IP Network information.
    * @return integer values indicating success or kind of error
    */
   public static int setIP(SerialConn sc, String ip, 
                                 String netmask, String gw) {
      // Return codes: 100 for no reboot and no change seen, 101 for a committed change without
      // reboot, 102 for a change message followed by a prompt. Failures: -1 for a write failure or
      // unreachable switch, -2 for no Ethernet IP prompt, -3 for subnet, -6 for gateway, -4 and -5
      // for the Fibre Channel prompts, -7 for an unrecognised reaction, -8 when "Off" cannot be
      // sent.
      int ret;
      // Set before the one-argument expect calls below, which give no wait of their own.
      sc.setTimeout(timeDelay);
      boolean expectFCIPPrompts = false;
      String version = getFirmware(sc);
      Debug.print("FOS version on switch is " + version);
      // Reads only the single characters on each side of the first dot. "6.1.3" gives major 6 and
      // minor 1, which is below 6.2, so the two Fibre Channel prompts are expected; "7.0.0" gives
      // 7, so they are not. A non-digit there throws NumberFormatException, which leaves
      // expectFCIPPrompts false.
      try {
         if (version != null) {
            int indexMajor = version.indexOf('.') - 1;
            int indexMinor = version.indexOf('.') + 1;
            int majorVersion =
              Integer.valueOf(Character.toString(version.charAt(indexMajor)));
            int minorVersion =
              Integer.valueOf(Character.toString(version.charAt(indexMinor)));
            if (majorVersion < 6 || (majorVersion == 6 && minorVersion < 2))
               expectFCIPPrompts = true;
            Debug.print("Will " + ((expectFCIPPrompts ) ? "" : "not ") +
               "expect prompt for Fibre channel IP and net mask.");
         }
      } catch (NumberFormatException nfe) { /* do nothing */ }

      Debug.print("Ipaddrset command send");
      if(sc.send("ipaddrset\r")!=0){
         return -1;
      }
      Debug.print("Ipaddrset command finsihed");

      Debug.print("Expecting DHCP ");
      // The DHCP question is optional. When it appears, "Off" is answered; when it does not, the
      // code goes straight on to the Ethernet IP prompt.
      if(sc.expect("DHCP")==0){
        Debug.print("DHCP command received....");
         String offDHCP = "Off";
         if(sc.send(offDHCP + "\r")!=0) {
            Debug.print("Send Off DHCP failure");
            return -8;
         } else {
            Debug.print("DHCP command sent.");
         }
      }

      Debug.print("Expecting Ethernet IP Address ");
      if(sc.expect("Ethernet IP Address")!=0) {
         Debug.print("Error recceiving Ethernet ip address");
         return -2;
      }
      Debug.print("Ethernet IP Address command received....");
      if(sc.send(ip + "\r")!=0)
         return -1;
      Debug.print("Ethernet IP Address command sent.");
      Debug.print("Expecting Ethernet Subnet mask ");
     // On a missing prompt, Enter is pressed five times 300 ms apart to step past the rest of the
     // dialog, then ">" is awaited before returning -3. The gateway and Fibre Channel failures
     // below do the same with fewer presses.
     if(sc.expect("Ethernet Subnet mask")!=0) {
         for(int ii=0; ii< 5; ii++) {
            sc.send("\r");
            try { Thread.sleep (300); }
            catch (InterruptedException e){ }
         }
         sc.expect(">");
         return -3;
      }
      Debug.print("Ethernet Subnet mask received....");
      if(sc.send(netmask + "\r")!=0)
         return -1;
      Debug.print("Ethernet Subnet mask sent.");
      Debug.print("Expecting Gateway IP Address");
      if(sc.expect("Gateway IP Address")!=0) {
         sc.send("\r");
         try { Thread.sleep (300); }
         catch (InterruptedException e){ }
         sc.send("\r");
         sc.expect(">");
         return -6;
      }
      Debug.print("Gateway IP Address received....");
      if(sc.send(gw + "\r")!=0)
         return -1;
      Debug.print("Gateway IP Address sent.");

      Debug.print("expectFCIPPrompts - "+expectFCIPPrompts);

      // only when FOS is below 6.2
      if (expectFCIPPrompts) {
         Debug.print("Fibre Channel IP Address");
         if(sc.expect("Fibre Channel IP Address")!=0) {
           for(int ii=0; ii< 4; ii++) {
            sc.send("\r");
            try { Thread.sleep (300); }
            catch (InterruptedException e){ }
         }
          sc.expect(">");
            return -4;
         }
         Debug.print("Fibre Channel IP Address send");
         // Both Fibre Channel prompts are answered with a bare Enter; no value is typed.
         if(sc.send("\r")!=0)
            return -1;
        Debug.print("Fibre Channel Subnetmask expecting");
        if(sc.expect("Fibre Channel Subnetmask")!=0) {
           for(int ii=0; ii< 3; ii++) {
            sc.send("\r");
            try { Thread.sleep (300); }
            catch (InterruptedException e){ }
         }
          sc.expect(">");
            return -5;
         }
         if(sc.send("\r")!=0)
            return -1;
     }




      // A 3000 ms pause gives the switch time to print its reaction before the checks below read
      // it.
      try { Thread.sleep (3000); }
      catch (InterruptedException e){ }

      // check if the switch will reboot
      Debug.print("Expecting IP address is being changed...");
      // When neither form of the change message is seen, there are three cases. "Committing
      // configuration...Done." in the buffer leads to 101 if an Enter brings back ">". Otherwise,
      // a ">" already in the buffer gives 100. Otherwise three Enters are sent and -7 is returned.
      if(sc.expect("IP address is being changed...")!=0 &&
   sc.expect("IP address is being changed...Done")!=0) {

         if(sc.getBuffer().indexOf("Committing configuration...Done.")!=-1) {
            Debug.print(" Received Committing configuration...Done.");

            try { Thread.sleep (500); }
            catch (InterruptedException e){ }

            if(sc.send("\r")!=0) {
               // connection is broken, switch not reachable
               Debug.print("Switch is not reachable");
               return -1;
            }

            ret = sc.expect(">", 5000);
            if(ret!=0){
               // connection is broken, switch not reachable
               Debug.print("Switch is not reachable");
               return -1;
            }
            Debug.print("Switch has IP changed without rebooting");
            return 101;
         }

         if(sc.getBuffer().indexOf(">")!=-1) {
            ret = sc.send("\r");

            // success
            Debug.print("Switch is not rebooting, and has no IP change.");
            return 100;
         }

         ret = sc.send("\r");
         ret = sc.send("\r");
         ret = sc.send("\r");
         return -7;
      }

      try { Thread.sleep (2500); }
      catch (InterruptedException e){ }

      // The change message was seen: after a 2500 ms pause, an Enter must be written and ">" must
      // appear within 15000 for 102; either failure gives -1.
      if(sc.send("\r")!=0) {
         // connection is broken, switch not reachable
         Debug.print("Switch is not reachable");
         return -1;
      }
      ret = sc.expect(">", 15000);
      if(ret!=0){
         // connection is broken, switch not reachable
         Debug.print("Switch is not reachable");
         return -1;
      }
      Debug.print("Switch has IP address change.");
      return 102;
   }

   public static int setIPV6(SerialConn sc, String ipv6Addr){
      sc.setTimeout(5000);
      // Adds the address with one command. "Done" within 5000 gives 101, the same code setIP uses
      // for a committed change; -1 means the write failed and -2 means "Done" never came.
      int ret = sc.send("ipaddrset -ipv6 --add "+ipv6Addr+"\r");
      if(ret!=0)
        return -1;

      ret = sc.expect("Done", 5000);
      if(ret!=0)
        return -2;

      return 101;
   }


   /**
    * Sets the switches name on boxes.
    */
   public static int setSwitchName(SerialConn sc, String swname){
      int ret;
      // The name is wrapped in double quotes so that a name containing spaces reaches the command
      // as one argument.
      ret = sc.send("switchname \"" + swname + "\"\r");
      if(ret!=0)
         return -1;
      // Either "Done" or "no change" counts as success, so setting the current name again is not
      // an error.
      ret = sc.expect("Done", timeDelay);
      if(ret !=0 ) {
         ret = sc.expect("no change", timeDelay);
         if(ret != 0)
            return -2;
      }
      try
      {
         Thread.sleep (500);
      }
      catch (InterruptedException e){ }

      // 0 is returned only when an Enter brings back a ">" prompt; -1 for a failed write, -2 for a
      // missing prompt.
      ret = sc.send("\r");
      if(ret!=0)
         return -1;
      ret = sc.expect(">", timeDelay);
      if(ret!=0)
         return -2;
      return 0;
   }

   /**
    * Logout
    */
   public static int logout(SerialConn sc) {
      int ret;
      // 0 when "exit" leads back to "login:", -1 when the write fails, -2 when "login:" is not
      // seen.
      ret = sc.send("exit\r");
      if(ret!=0)
         return -1;
      ret = sc.expect("login:", timeDelay);
      if(ret!=0)
         return -2;
      return 0;
   }

   /**
    * Check if the serial switch is alive.. check the connection status.
    * Puts out a carriage return at the CLI level and checks if the send
    * goes fine.
    */
    public static boolean isConnectionGood(SerialConn sc){
            boolean goodConnection = true;
            // Only the write is checked and no reply is awaited, so a switch that accepts bytes
            // without answering still counts as a good connection.
            if (sc.send("\r") != 0)
                goodConnection = false;
            return goodConnection;
   }
}
