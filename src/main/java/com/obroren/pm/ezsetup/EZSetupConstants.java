/*
 * Holds the constants for the EZSetup screens: four role names with numeric levels, and many
 * interface fields whose values come from ResManager by resource key. Most of these are strings;
 * two are fonts, two are dimensions and one is a char. Fields set from a ResManager call are not
 * compile-time constants, so the first read of any of them initializes the whole interface. That
 * runs every lookup once, top to bottom in declaration order. The literal int and String constants
 * are inlined into callers and never trigger that initialization. Implementing classes and direct
 * readers share the same resolved values, together with whatever ResKeys declares.
 */
package com.obroren.pm.ezsetup;

import com.obroren.wtcommon.i18n.ResKeys;
import com.obroren.wtcommon.i18n.ResManager;

import java.awt.Dimension;
import java.awt.Font;

/**
 * <p>Title: EZSetupConstants</p>
 *
 *
 */
public interface EZSetupConstants extends ResKeys {

    /**
     * The four named role levels are all 0, so comparing any two of them numerically gives
     * equality. A level check can only tell UNKNOWN_ROLE_LEVEL apart from the rest.
     */
    public static final int ROOT_ROLE_LEVEL        = 0;
    public static final int ADMIN_ROLE_LEVEL       = 0;
    public static final int USER_ROLE_LEVEL        = 0;
    public static final int SWITCHADMIN_ROLE_LEVEL = 0;
    /**
     * At -1, this is the only level below the shared value 0. A test such as level >=
     * ROOT_ROLE_LEVEL therefore rejects exactly this value and accepts every named role.
     */
    public static final int UNKNOWN_ROLE_LEVEL     = -1;

    /**
     * These role names are compile-time String constants. The compiler copies them into each
     * caller, so changing one requires recompiling every class that uses it.
     */
    public static final String ROOT_ROLE        = "root";
    public static final String ADMIN_ROLE       = "admin";
    public static final String USER_ROLE        = "user";
    public static final String SWITCHADMIN_ROLE = "switchadmin";

    /**
     * Both fonts are fetched once when the interface initializes and are then shared by every
     * reader. Font objects cannot be changed after they are made, so sharing them cannot let one
     * screen alter another's font.
     */
    public static final Font PLAIN_TEXT_FONT = ResManager.getFont("wizard.font.general");
    public static final Font INTRO_TEXT_FONT = ResManager.getFont("wizard.font.introtext");

    /**
     * Unlike the fields below, this holds the resource key itself, not the looked-up text. Callers
     * must pass it to ResManager to get the title. As a literal, it is inlined and does not
     * trigger the ResManager lookups in this interface.
     */
    public static final String RESKEY_WIN_ERROR_TITLE = "EZSetup.load.error";

    // EZSetup loading messages
    public static final String EZSETUP_LOADING_MSG1 = ResManager.getString("EZSetup.loading.msg1");
    /**
     * Each loading message has its own numbered key. Adding a seventh message needs both a new
     * field here and a matching "EZSetup.loading.msg7" entry in the resources.
     */
    public static final String EZSETUP_LOADING_MSG2 = ResManager.getString("EZSetup.loading.msg2");
    public static final String EZSETUP_LOADING_MSG3 = ResManager.getString("EZSetup.loading.msg3");
    public static final String EZSETUP_LOADING_MSG4 = ResManager.getString("EZSetup.loading.msg4");
    public static final String EZSETUP_LOADING_MSG5 = ResManager.getString("EZSetup.loading.msg5");
    public static final String EZSETUP_LOADING_MSG6 = ResManager.getString("EZSetup.loading.msg6");

    /**
     * These EP_ strings are read from keys under the "EZSetup." prefix, despite the field prefix.
     * Searching the resources by field prefix will not find them.
     */
    public static final String EP_loadMsg      = ResManager.getString("EZSetup.load.msg");
    public static final String EP_closeMsg     = ResManager.getString("EZSetup.close.msg");
    public static final String EP_confirmCloseMsg = ResManager.getString("EZSetup.confirmClose.msg");
    public static final String EP_confirmTitle  = ResManager.getString("EZSetup.confirm.title");
    public static final String EP_failToRunMsg = ResManager.getString("EZSetup.err.failLoad.msg");

    /**
     * Three port labels, each resolved from its own "EZSetup.*.label" key. Their values are
     * captured once, so later changes to what ResManager would return are not seen through these
     * fields.
     */
    public static final String EP_HostPorts    = ResManager.getString("EZSetup.HostPorts.label");
    public static final String EP_StoragePorts = ResManager.getString("EZSetup.StoragePorts.label");
    public static final String EP_PortUsage    = ResManager.getString("EZSetup.PortUsage.label");

    /**
     * The intro strings come from "EZSetup.intro.*" keys. The message keys are numbered 1 to 4,
     * with separate keys for the serial connection and DHCP variants.
     */
    public static final String EZW_INTRO_TITLE             = ResManager.getString("EZSetup.intro.title");
    public static final String EZW_INTRO_NAME1             = ResManager.getString("EZSetup.intro.name1");
    public static final String EZW_INTRO_NAME2             = ResManager.getString("EZSetup.intro.name2");
    public static final String EZW_INTRO_MSG_1             = ResManager.getString("EZSetup.intro.msg.1");
    public static final String EZW_INTRO_MSG_2             = ResManager.getString("EZSetup.intro.msg.2");
    public static final String EZW_INTRO_MSG_3             = ResManager.getString("EZSetup.intro.msg.3");
    public static final String EZW_INTRO_MSG_4             = ResManager.getString("EZSetup.intro.msg.4");
    public static final String EZW_INTRO_SERIAL_CONNECTION = ResManager.getString("EZSetup.intro.serial.connection");
    public static final String EZW_INTRO_DHCP              = ResManager.getString("EZSetup.intro.dhcp");

    /**
     * The EPWD_ fields come from "EPWEnterPwd.*" keys. Each error pairs a title key with a message
     * key, for example err.invalidPwd.title with err.invalidPwd.msg, so the two are looked up
     * separately.
     */
    public static final String EPWD_stepName       = ResManager.getString("EPWEnterPwd.stepName");
    public static final String EPWD_stepMsg        = ResManager.getString("EPWEnterPwd.stepMsg");
    public static final String EPWD_adminPwd       = ResManager.getString("EPWEnterPwd.adminPwd.label");
    public static final String EPWD_invPwdTitle    = ResManager.getString("EPWEnterPwd.err.invalidPwd.title");
    public static final String EPWD_InvPwdMsg      = ResManager.getString("EPWEnterPwd.err.invalidPwd.msg");
    public static final String EPWD_failLoginTitle = ResManager.getString("EPWEnterPwd.err.failedLogin.title");
    public static final String EPWD_failLoginMsg   = ResManager.getString("EPWEnterPwd.err.failedLogin.msg");

    /**
     * The change-password labels repeat one pattern per role: current, new and confirm. Root,
     * admin and user each have their own key triple, so adding a role means three new keys and
     * three new fields.
     */
    public static final String CPWD_stepName        = ResManager.getString("EPWChangePwd.stepName");
    public static final String CPWD_stepMsg         = ResManager.getString("EPWChangePwd.stepMsg");
    public static final String CPWD_stepMsg2        = ResManager.getString("EPWChangePwd.stepMsg2");
    public static final String CPWD_rootPwd         = ResManager.getString("EPWChangePwd.RootPwd.label");
    public static final String CPWD_rootNewPwd      = ResManager.getString("EPWChangePwd.RootNewPwd.label");
    public static final String CPWD_rootConfirmPwd  = ResManager.getString("EPWChangePwd.RootConfirmPwd.label");
    public static final String CPWD_adminPwd        = ResManager.getString("EPWChangePwd.AdminPwd.label");
    public static final String CPWD_adminNewPwd     = ResManager.getString("EPWChangePwd.AdminNewPwd.label");
    public static final String CPWD_adminConfirmPwd = ResManager.getString("EPWChangePwd.AdminConfirmPwd.label");
    public static final String CPWD_userPwd         = ResManager.getString("EPWChangePwd.UserPwd.label");
    public static final String CPWD_userNewPwd      = ResManager.getString("EPWChangePwd.UserNewPwd.label");
    public static final String CPWD_userConfirmPwd  = ResManager.getString("EPWChangePwd.UserConfirmPwd.label");

    /**
     * These factory labels follow the same current, new and confirm triple as the roles above. No
     * FACTORY role name or level is declared in this interface.
     */
    public static final String CPWD_factoryPwd        = ResManager.getString("EPWChangePwd.FactoryPwd.label");
    public static final String CPWD_factoryNewPwd     = ResManager.getString("EPWChangePwd.FactoryNewPwd.label");
    public static final String CPWD_factoryConfirmPwd = ResManager.getString("EPWChangePwd.FactoryConfirmPwd.label");

    /**
     * Each role, plus factory, has its own invalid-password title key. The failure messages after
     * them are shared, one key per reason, and are not split by role.
     */
    public static final String CPWD_invRootPwdTitle    = ResManager.getString("EPWChangePwd.err.invalidRootPwd.title");
    public static final String CPWD_invAdminPwdTitle   = ResManager.getString("EPWChangePwd.err.invalidAdminPwd.title");
    public static final String CPWD_invUserPwdTitle    = ResManager.getString("EPWChangePwd.err.invalidUserPwd.title");
    public static final String CPWD_invFacPwdTitle     = ResManager.getString("EPWChangePwd.err.invalidFactoryPwd.title");
    /**
     * The two keys differ only by "Pwd" (failAsBlankPwd against failAsBlank), so each field
     * resolves to its own entry.
     */
    public static final String CPWD_failAsBlankPwdMsg  = ResManager.getString("EPWChangePwd.err.failAsBlankPwd.msg");
    public static final String CPWD_failAsBlankMsg     = ResManager.getString("EPWChangePwd.err.failAsBlank.msg");
    public static final String CPWD_failNotMatchMsg    = ResManager.getString("EPWChangePwd.err.failNotMatch.msg");
    public static final String CPWD_failInvNumCharMsg  = ResManager.getString("EPWChangePwd.err.failInvalidNumChar.msg");
    public static final String CPWD_failInvCharMsg     = ResManager.getString("EPWChangePwd.err.failInvalidChar.msg");
    public static final String CPWD_failSameDefaultMsg = ResManager.getString("EPWChangePwd.err.failSameDefault.msg");
    public static final String CPWD_failSameExistMsg   = ResManager.getString("EPWChangePwd.err.failSameExist.msg");
    /**
     * This title and message pair comes from failChangePwd keys and is separate from the
     * validation messages above it.
     */
    public static final String CPWD_failChangePwdTitle = ResManager.getString("EPWChangePwd.err.failChangePwd.title");
    public static final String CPWD_failChangePwdMsg   = ResManager.getString("EPWChangePwd.err.failChangePwd.msg");

    /**
     * The SWCFG_ fields read "EPWSwitchCfg.*" keys. The unprefixed subnet and gateway labels use
     * their own keys, distinct from the ipv4-specific ones below.
     */
    public static final String SWCFG_stepName              = ResManager.getString("EPWSwitchCfg.stepName");
    public static final String SWCFG_stepMsg               = ResManager.getString("EPWSwitchCfg.stepMsg");
    public static final String SWCFG_switchName            = ResManager.getString("EPWSwitchCfg.switchName.label");
    public static final String SWCFG_switchTime            = ResManager.getString("EPWSwitchCfg.switchTime.label");
    public static final String SWCFG_ipAddr                = ResManager.getString("EPWSwitchCfg.ipAddr.label");
    public static final String SWCFG_subnet                = ResManager.getString("EPWSwitchCfg.subnetMask.label");
    public static final String SWCFG_gateway               = ResManager.getString("EPWSwitchCfg.defaultGateway.label");
    /**
     * The IPv4 and IPv6 address labels are separate keys. SWCFG_ipAddr above uses a third key,
     * ipAddr.label.
     */
    public static final String SWCFG_ipv4Addr = ResManager.getString("EPWSwitchCfg.ipv4Addr.label");
    public static final String SWCFG_ipv6Addr = ResManager.getString("EPWSwitchCfg.ipv6Addr.label");

    /**
     * These keys include an ".ipv4." segment, which makes them different entries from the plain
     * subnetMask and defaultGateway keys resolved for SWCFG_subnet and SWCFG_gateway.
     */
    public static final String SWCFG_ipv4subnet = ResManager.getString("EPWSwitchCfg.ipv4.subnetMask.label");
    public static final String SWCFG_ipv4gateway = ResManager.getString("EPWSwitchCfg.ipv4.defaultGateway.label");

    /**
     * Three further switch-configuration labels, each resolved once from its own
     * "EPWSwitchCfg.*.label" key.
     */
    public static final String SWCFG_firmware              = ResManager.getString("EPWSwitchCfg.firmware.label");
    public static final String SWCFG_wwn                   = ResManager.getString("EPWSwitchCfg.wwn.label");
    public static final String SWCFG_configureIPV6         = ResManager.getString("EPWSwitchCfg.configureIPV6.label");

    /**
     * This title shares the failSwitchCfg stem with SWCFG_failSwitchCfgMsg below but ends in
     * ".title" rather than ".msg", so the two are separate lookups.
     */
    public static final String SWCFG_failSwitchCfgTitle = ResManager.getString("EPWSwitchCfg.err.failSwitchCfg.title");
    public static final String SWCFG_invalidSwitchTimeMsg = ResManager.getString("EPWSwitchCfg.err.invalidSwitchTime.msg");
    public static final String SWCFG_blankSwitchNameMsg = ResManager.getString("EPWSwitchCfg.err.blankSwitchName.msg");
    public static final String SWCFG_failSwitchNameMsg = ResManager.getString("EPWSwitchCfg.err.failSwitchName.msg");
    public static final String SWCFG_failSwitchTimeMsg  = ResManager.getString("EPWSwitchCfg.err.failSwitchTime.msg");
    public static final String SWCFG_failSwitchCfgMsg   = ResManager.getString("EPWSwitchCfg.err.failSwitchCfg.msg");

    /**
     * The zoning strings are grouped as a name key and a msg key for each of the default, basic
     * and advanced levels, followed by goto-messages and error messages. All use the "EPWZoneCfg."
     * prefix.
     */
    public static final String ZONECFG_stepName           = ResManager.getString("EPWZoneCfg.stepName");
    public static final String ZONECFG_stepMsg            = ResManager.getString("EPWZoneCfg.stepMsg");
    public static final String ZONECFG_defaultZoneName    = ResManager.getString("EPWZoneCfg.defaultZoning.name");
    public static final String ZONECFG_defaultZoneMsg     = ResManager.getString("EPWZoneCfg.defaultZoning.msg");
    public static final String ZONECFG_basicZoneName      = ResManager.getString("EPWZoneCfg.basicZoning.name");
    public static final String ZONECFG_basicZoneMsg       = ResManager.getString("EPWZoneCfg.basicZoning.msg");
    public static final String ZONECFG_advancedZoneName   = ResManager.getString("EPWZoneCfg.advancedZoning.name");
    public static final String ZONECFG_advancedZoneMsg    = ResManager.getString("EPWZoneCfg.advancedZoning.msg");
    public static final String ZONECFG_goBasicZoneMsg     = ResManager.getString("EPWZoneCfg.gotoBasicZoning.msg");
    public static final String ZONECFG_goAdvancedZoneMsg = ResManager.getString("EPWZoneCfg.gotoAdvancedZoning.msg");
    /**
     * The error keys here carry an "err." segment, and resetDomainID.msg does not. A maintainer
     * adding resources must match that segment exactly.
     */
    public static final String ZONECFG_notSingleSwFabricMsg = ResManager.getString("EPWZoneCfg.err.notSingleSwFabric.msg");
    public static final String ZONECFG_resetDomainIDMsg   = ResManager.getString("EPWZoneCfg.resetDomainID.msg");
    public static final String ZONECFG_failResetDomainMsg   = ResManager.getString("EPWZoneCfg.err.failResetDomain.msg");
    public static final String ZONECFG_failSetDefaultZoningMsg = ResManager.getString("EPWZoneCfg.err.failSetDefaultZoning.msg");
    public static final String ZONECFG_failSelectZoningMsg     = ResManager.getString("EPWZoneCfg.err.failSelectZoning.msg");

    /**
     * Four strings read from "EPWDeviceSelection.*" keys, two of them host and storage connection
     * labels.
     */
    public static final String SDEV_stepName    = ResManager.getString("EPWDeviceSelection.stepName");
    public static final String SDEV_stepMsg     = ResManager.getString("EPWDeviceSelection.stepMsg");
    public static final String SDEV_hostConn    = ResManager.getString("EPWDeviceSelection.hostConn.label");
    public static final String SDEV_storageConn = ResManager.getString("EPWDeviceSelection.storageConn.label");

    /**
     * The CDEV_ fields mix "EPWDeviceConn.msg.*" message keys with "*.label" keys for the legend
     * and port states.
     */
    public static final String CDEV_stepName                = ResManager.getString("EPWDeviceConn.stepName");
    public static final String CDEV_PortMsg                 = ResManager.getString("EPWDeviceConn.msg.Port");
    public static final String CDEV_SwitchMsg               = ResManager.getString("EPWDeviceConn.msg.Switch");
    public static final String CDEV_HostMsg                 = ResManager.getString("EPWDeviceConn.msg.Host");
    public static final String CDEV_StorageDeviceMsg        = ResManager.getString("EPWDeviceConn.msg.Storage");
    /**
     * CDEV_NoDeviceMsg and CDEV_noDeviceMsg, further down, are distinct fields read from keys that
     * differ only in letter case: msg.NoDevice and msg.noDevice. Resource lookups that match case
     * exactly treat these as two entries.
     */
    public static final String CDEV_NoDeviceMsg             = ResManager.getString("EPWDeviceConn.msg.NoDevice");
    public static final String CDEV_UnknownDeviceMsg        = ResManager.getString("EPWDeviceConn.msg.UnknownDevice");
    public static final String CDEV_connHostMsg             = ResManager.getString("EPWDeviceConn.msg.connHost");
    public static final String CDEV_connStorageMsg          = ResManager.getString("EPWDeviceConn.msg.connStorage");
    public static final String CDEV_removeHostMsg           = ResManager.getString("EPWDeviceConn.msg.removeHost");
    public static final String CDEV_removeStorageMsg        = ResManager.getString("EPWDeviceConn.msg.removeStorage");
    /**
     * The over-host and over-storage messages are separate keys, alongside the separate connect
     * and remove keys for host and storage above.
     */
    public static final String CDEV_overHostMsg             = ResManager.getString("EPWDeviceConn.msg.overHost");
    public static final String CDEV_overStorageMsg          = ResManager.getString("EPWDeviceConn.msg.overStorage");
    public static final String CDEV_noDeviceMsg             = ResManager.getString("EPWDeviceConn.msg.noDevice");
    public static final String CDEV_doneDeviceMsg           = ResManager.getString("EPWDeviceConn.msg.doneDevice");
    public static final String CDEV_legend                  = ResManager.getString("EPWDeviceConn.legend.label");
    public static final String CDEV_validConn               = ResManager.getString("EPWDeviceConn.validConn.label");
    public static final String CDEV_invalidConn             = ResManager.getString("EPWDeviceConn.invalidConn.label");
    public static final String CDEV_missConn                = ResManager.getString("EPWDeviceConn.missConn.label");
    public static final String CDEV_conn                    = ResManager.getString("EPWDeviceConn.conn.label");
    /**
     * Licensed and unlicensed port labels. The second key is spelled "unLicPort" with a capital L,
     * so a resource entry must match that spelling.
     */
    public static final String CDEV_licPort                 = ResManager.getString("EPWDeviceConn.licPort.label");
    public static final String CDEV_unlicPort               = ResManager.getString("EPWDeviceConn.unLicPort.label");

    /**
     * This fixed-zoning message comes from an "EPWDeviceConn." key. SWCLP_fixedZoningMsg reads a
     * different "EPWComplete." key, so the two texts are configured independently.
     */
    public static final String CDEV_fixedZoningMsg = ResManager.getString("EPWDeviceConn.msg.fixedZoning");

    /**
     * The SWCLP_ fields come from "EPWComplete.*" keys, one of which is an error message under
     * "err.failLaunch.msg".
     */
    public static final String SWCLP_stepName               = ResManager.getString("EPWComplete.stepName");
    public static final String SWCLP_stepMsg                = ResManager.getString("EPWComplete.stepMsg");
    public static final String SWCLP_settingMsg             = ResManager.getString("EPWComplete.msg.setting");
    public static final String SWCLP_monitorMsg             = ResManager.getString("EPWComplete.msg.monitor");
    public static final String SWCLP_fixedZoningMsg = ResManager.getString("EPWComplete.msg.fixedZoning");
    public static final String SWCLP_failLaunchMsg          = ResManager.getString("EPWComplete.err.failLaunch.msg");

    /**
     * The SWCONN_ strings have DHCP variants with their own keys, such as Dhcp.stepMsg.2 and
     * connComputer.steps.dhcp. Choosing the DHCP or non-DHCP text is left to whoever reads these
     * fields.
     */
    public static final String SWCONN_stepName                      = ResManager.getString("EPWSwitchConn.stepName");
    public static final String SWCONN_stepTitle                     = ResManager.getString("EPWSwitchConn.stepTitle");
    public static final String SWCONN_stepMsg                       = ResManager.getString("EPWSwitchConn.stepMsg");
    public static final String SWCONN_stepMsg2                      = ResManager.getString("EPWSwitchConn.stepMsg.2");
    public static final String SWCONN_DHCP_stepMsg2                = ResManager.getString("EPWSwitchConn.Dhcp.stepMsg.2");
    public static final String SWCONN_connPowerMsg                  = ResManager.getString("EPWSwitchConn.msg.connPower");
    public static final String SWCONN_connPower_Steps               = ResManager.getString("EPWSwitchConn.msg.connPower.steps");
    public static final String SWCONN_connComputer                  = ResManager.getString("EPWSwitchConn.msg.connComputer");
    public static final String SWCONN_connComputer_Steps            = ResManager.getString("EPWSwitchConn.msg.connComputer.steps");
    public static final String SWCONN_connComputer_Steps_DHCP = ResManager.getString("EPWSwitchConn.msg.connComputer.steps.dhcp");
    /**
     * The SWDISC_ titles and names draw on two prefixes: "EPWSwitchDiscover." for the plain ones
     * and "EPWSwitchDHCPDiscover." for the DHCP ones.
     */
    public static final String SWDISC_stepTitle                     = ResManager.getString("EPWSwitchDiscover.stepTitle");
    public static final String SWDISC_stepName                      = ResManager.getString("EPWSwitchDiscover.stepName");
    public static final String SWDISC_DHCP_stepTitle               = ResManager.getString("EPWSwitchDHCPDiscover.stepTitle");
    public static final String SWDISC_DHCP_stepName               = ResManager.getString("EPWSwitchDHCPDiscover.stepName");

    /**
     * These discovery messages include a ".prev" variant of stepMsg, plus separate not-found and
     * reasons keys.
     */
    public static final String SWDISC_stepMsg                       = ResManager.getString("EPWSwitchDiscover.stepMsg");
    public static final String SWDISC_prevstepMsg   = ResManager.getString("EPWSwitchDiscover.stepMsg.prev");
    public static final String SWDISC_notFoundSwMsg         = ResManager.getString("EPWSwitchDiscover.switchnotfound");
    public static final String SWDISC_notFoundReasonMsg= ResManager.getString("EPWSwitchDiscover.switchnotfound.reasons");
    public static final String SWDISC_reDiscoverSwMsg = ResManager.getString("EPWSwitchDiscover.msg.rediscoverSwitch");
    /**
     * The serial-connection errors share one title key with two message keys, for a busy port and
     * a disconnected cable.
     */
    public static final String SWDISC_err_serialConnTitle = ResManager.getString("EPWSwitchDiscover.err.serialConn.title");
    public static final String SWDISC_err_busySerialPortMsg = ResManager.getString("EPWSwitchDiscover.err.busySerialPort.msg");
    public static final String SWDISC_err_disconnSerialMsg  = ResManager.getString("EPWSwitchDiscover.err.disconnSerial.msg");

    /**
     * These fields use the SWDISC_DHCP_ prefix but read "EPWDhcpIPCfgStep.*" keys.
     */
    public static final String SWDISC_DHCP_SW_WWN = ResManager.getString("EPWDhcpIPCfgStep.switch.wwn");
    public static final String SWDISC_DHCP_SW_IP            = ResManager.getString("EPWDhcpIPCfgStep.switch.ip");
    public static final String SWDISC_DHCP_STEP_MSG         = ResManager.getString("EPWDhcpIPCfgStep.step.msg");
    public static final String SWDISC_DHCP_IP_INVALID_MSG = ResManager.getString("EPWDhcpIPCfgStep.step.invalidIP.msg");

    /**
     * This failure message reads the failIP.msg key under the same "EPWDhcpIPCfgStep." prefix as
     * the fields above.
     */
    public static final String SWDISC_DHCP_IP_FAIL_MSG         = ResManager.getString("EPWDhcpIPCfgStep.step.failIP.msg");

    /**
     * These wwn and step fields read "EPWDiscoveryStep.*" keys, including separate keys for the
     * fixed part and the variable part of the WWN text.
     */
    public static final String SWDISC_SW_WWN = ResManager.getString("EPWDiscoveryStep.switch.wwn");
    public static final String SWDISC_STEP_MSG = ResManager.getString("EPWDiscoveryStep.step.msg");
    public static final String SWDISC_WWN_MSG = ResManager.getString("EPWDiscoveryStep.wwn.msg");
    public static final String SWDISC_WWN_FIXED = ResManager.getString("EPWDiscoveryStep.wwn.fixedpart");
    public static final String SWDISC_WWN_VARIABLE = ResManager.getString("EPWDiscoveryStep.wwn.variablepart");
    /**
     * This field reads the same key, "EPWDhcpIPCfgStep.step.invalidIP.msg", as
     * SWDISC_DHCP_IP_INVALID_MSG, so both always hold the same text.
     */
    public static final String SWDISC_IP_INVALID_MSG        = ResManager.getString("EPWDhcpIPCfgStep.step.invalidIP.msg");
    /**
     * The subnet and gateway messages here also come from "EPWDhcpIPCfgStep." keys, even though
     * the field names drop the DHCP part.
     */
    public static final String SWDISC_SN_INVALID_MSG = ResManager.getString("EPWDhcpIPCfgStep.step.invalidSubNet.msg");
    public static final String SWDISC_GW_INVALID_MSG = ResManager.getString("EPWDhcpIPCfgStep.step.invalidGateway.msg");

    /*
     * Discovery results step
     */
    public static final String SWDISCRES_stepTitle                  = ResManager.getString("EPWDiscoveryResultStep.step.title");
    /**
     * The not-found title is its own key, step.title.notfound, so it can differ from
     * SWDISCRES_stepTitle.
     */
    public static final String SWDISCRES_stepTitle_notFound = ResManager.getString("EPWDiscoveryResultStep.step.title.notfound");

    /**
     * The base DHCP label and its On and Off values are three separate keys under
     * "EPWDiscoveryResultStep.".
     */
    public static final String SWDISCRES_DHCP                       = ResManager.getString("EPWDiscoveryResultStep.DHCP");
    public static final String SWDISCRES_DHCP_ON            = ResManager.getString("EPWDiscoveryResultStep.DHCP.On");
    public static final String SWDISCRES_DHCP_OFF           = ResManager.getString("EPWDiscoveryResultStep.DHCP.Off");
    public static final String SWDISCRES_contLabel  = ResManager.getString("EPWDiscoveryResultStep.cont.Label");

    /**
     * The yes and no labels are resolved under the "EPWDiscoveryResultStep." prefix, so they are
     * separate from any yes/no text elsewhere in the resources.
     */
    public static final String SWDISCRES_yesLabel           = ResManager.getString("EPWDiscoveryResultStep.yes.Label");
    public static final String SWDISCRES_noLabel            = ResManager.getString("EPWDiscoveryResultStep.no.Label");

    /**
     * Warnings A and B come from separate keys and share the single title key resolved into
     * SWDISCRES_warning_title.
     */
    public static final String SWDISCRES_dhcp_warningA_Msg  = ResManager.getString("EPWDiscoveryResultStep.dhcp.warningA.msg");

    public static final String SWDISCRES_dhcp_warningB_Msg  = ResManager.getString("EPWDiscoveryResultStep.dhcp.warningB.msg");
    public static final String SWDISCRES_warning_title = ResManager.getString("EPWDiscoveryResultStep.warning.title");
    /**
     * The not-found strings split into a headline, a reasons block, two numbered messages and a
     * go-back text, each with its own key.
     */
    public static final String SWDISCRES_switchNotFound             = ResManager.getString("EPWDiscoveryResultStep.switchnotfound");
    public static final String SWDISCRES_switchNotFound_Reasons = ResManager.getString("EPWDiscoveryResultStep.switchnotfound.reasons");
    public static final String SWDISCRES_switchNotFound_msg1= ResManager.getString("EPWDiscoveryResultStep.switchnotfound.msg1");
    public static final String SWDISCRES_switchNotFound_msg2= ResManager.getString("EPWDiscoveryResultStep.switchnotfound.msg2");
    public static final String SWDISCRES_switchNotFound_goback_connection = ResManager.getString("EPWDiscoveryResultStep.switchnotfound.goback.connection");

    /**
     * These labels and messages end in ".A", while the later group ends in ".B". Each enable-DHCP
     * option has a label key and an info key in both the A and B sets.
     */
    public static final String SWDISCRES_switchFound_msg = ResManager.getString("EPWDiscoveryResultStep.switchfound.msg");
    public static final String SWDISCRES_ipNotReachable_msg = ResManager.getString("EPWDiscoveryResultStep.ipNotReachable.msg");
    public static final String SWDISCRES_assignStaticIpOption_label = ResManager.getString("EPWDiscoveryResultStep.assignStaticIpOption.label");
    public static final String SWDISCRES_assignStaticIpOption_info_label = ResManager.getString("EPWDiscoveryResultStep.assignStaticIpOption.info.label");
    public static final String SWDISCRES_enableDHCPOption_label_A = ResManager.getString("EPWDiscoveryResultStep.enableDHCPOption.label.A");
    public static final String SWDISCRES_enableDHCPOption_info_label_A  = ResManager.getString("EPWDiscoveryResultStep.enableDHCPOption.info.label.A");

    /**
     * The B-set fields mirror the A set but pair enable-DHCP with a keep-current-static-IP option
     * rather than an assign-static-IP option.
     */
    public static final String SWDISCRES_staticIpIsReachable_msg = ResManager.getString("EPWDiscoveryResultStep.staticIpIsReachable.msg");
    public static final String SWDISCRES_keepCurrentStaticIpOption_label = ResManager.getString("EPWDiscoveryResultStep.keepCurrentStaticIpOption.label");
    public static final String SWDISCRES_enableDHCPOption_label_B = ResManager.getString("EPWDiscoveryResultStep.enableDHCPOption.label.B");
    public static final String SWDISCRES_enableDHCPOption_info_label_B  = ResManager.getString("EPWDiscoveryResultStep.enableDHCPOption.info.label.B");

    /**
     * This field's name ends in _msg, but its key ends in ".label" (keepDynamicIpOption.label).
     */
    public static final String SWDISCRES_dynamicIp_msg  = ResManager.getString("EPWDiscoveryResultStep.dynamicIp.msg");
    public static final String SWDISCRES_keepDynamicIpOption_msg  = ResManager.getString("EPWDiscoveryResultStep.keepDynamicIpOption.label");

    /**
     * Three progress messages. The discovery message's key uses the full word "discovery", which
     * differs from the field name's "discover".
     */
    public static final String SWDISCRES_discover_msg = ResManager.getString("EPWDiscoveryResultStep.discovery.msg");
    public static final String SWDISCRES_reachIP_msg = ResManager.getString("EPWDiscoveryResultStep.reachIP.msg");
    public static final String SWDISCRES_obtainIP_msg = ResManager.getString("EPWDiscoveryResultStep.obtainIP.msg");

    /**
     * The IPCFG_ fields read "EPWIPCfg.*" keys. stepMsg has a "notDiscovered" variant and a
     * separate stepMsg2.
     */
    public static final String IPCFG_stepTitle = ResManager.getString("EPWIPCfg.stepTitle");
    public static final String IPCFG_stepName                  = ResManager.getString("EPWIPCfg.stepName");
    public static final String IPCFG_stepMsg                   = ResManager.getString("EPWIPCfg.stepMsg");
    public static final String IPCFG_stepMsg_notDiscovered = ResManager.getString("EPWIPCfg.stepMsg.notDiscovered");

    public static final String IPCFG_stepMsg2                  = ResManager.getString("EPWIPCfg.stepMsg2");
    public static final String IPCFG_wwnMsg                    = ResManager.getString("EPWIPCfg.wwn.msg");
    public static final String IPCFG_blankIPMsg           = ResManager.getString("EPWIPCfg.blankIP.msg");

    /**
     * The invalid-value messages use an "err." segment in their keys. IPCFG_blankIPMsg above uses
     * "blankIP.msg" without it.
     */
    public static final String IPCFG_invalidIPMsg              = ResManager.getString("EPWIPCfg.err.invalidIP.msg");
    public static final String IPCFG_invalidWWNMsg            = ResManager.getString("EPWIPCfg.err.invalidWWN.msg");
    public static final String IPCFG_invalidCharWWNMsg    = ResManager.getString("EPWIPCfg.err.invalidCharWWN.msg");

    /**
     * There is one empty-field message per input: IP, WWN, subnet and gateway. Each has its own
     * key.
     */
    public static final String IPCFG_emptyIPMsg              = ResManager.getString("EPWIPCfg.err.emptyIP.msg");
    public static final String IPCFG_emptyWWNMsg                = ResManager.getString("EPWIPCfg.err.emptyWWN.msg");
    public static final String IPCFG_emptySubNetMsg  = ResManager.getString("EPWIPCfg.err.emptySubNet.msg");
    public static final String IPCFG_emptyGWMsg  = ResManager.getString("EPWIPCfg.err.emptyGW.msg");

    public static final String IPCFG_invalidIPCfgMsg           = ResManager.getString("EPWIPCfg.err.invalidIPCfg.msg");
    public static final String IPCFG_unreachableIPMsg      = ResManager.getString("EPWIPCfg.err.unreachableIP.msg");
    public static final String IPCFG_mismatchWWNMsg        = ResManager.getString("EPWIPCfg.err.mismatchWWN.msg");
    /**
     * These three keys repeat the emptyIPV4, emptySubNet and emptyGW messages with an
     * ".IPV6notSupported" suffix. Picking between them and the plain versions is up to the reader.
     */
    public static final String IPCFG_emptyIPV4Msg_IPV6notSupported  = ResManager.getString("EPWIPCfg.err.emptyIPV4.IPV6notSupported.msg");
    public static final String IPCFG_emptySubNetMsg_IPV6notSupported  = ResManager.getString("EPWIPCfg.err.emptySubNet.IPV6notSupported.msg");
    public static final String IPCFG_emptyGWMsg_IPV6notSupported  = ResManager.getString("EPWIPCfg.err.emptyGW.IPV6notSupported.msg");

    /**
     * The IP failure title and message are separate keys. The IPv6 failure message below reuses no
     * key from them.
     */
    public static final String IPCFG_failIPTitle            = ResManager.getString("EPWIPCfg.err.failIP.title");
    public static final String IPCFG_failIPMsg              = ResManager.getString("EPWIPCfg.err.failIP.msg");
    /**
     * The IPv6 failure message carries an IPV6CFG_ field prefix but reads an "EPWIPCfg.err." key
     * like its neighbours.
     */
    public static final String IPV6CFG_failIPMsg = ResManager.getString("EPWIPCfg.err.failIPV6.msg");

    /**
     * These switch-IP failure strings and the duplicate-IP message all sit under "EPWIPCfg.err.".
     */
    public static final String IPCFG_failSwIPTitle          = ResManager.getString("EPWIPCfg.err.failSwIP.title");
    public static final String IPCFG_failSwIPMsg            = ResManager.getString("EPWIPCfg.err.failSwIP.msg");
    public static final String IPCFG_dupSwIPMsg             = ResManager.getString("EPWIPCfg.err.dupIP.msg");

    /**
     * These status messages have no "err." segment. The duplicate-IP text here, duplicateIP.msg,
     * is a different key from the err.dupIP.msg in IPCFG_dupSwIPMsg.
     */
    public static final String IPCFG_warningMsg             = ResManager.getString("EPWIPCfg.warningMsg");
    public static final String IPCFG_validateMsg            = ResManager.getString("EPWIPCfg.validateIP.msg");
    public static final String IPCFG_duplicateIPMsg         = ResManager.getString("EPWIPCfg.duplicateIP.msg");
    public static final String IPCFG_setIPMsg               = ResManager.getString("EPWIPCfg.setIP.msg");
    public static final String IPCFG_reachIPMsg             = ResManager.getString("EPWIPCfg.reachIP.msg");
    public static final String IPCFG_loginMsg               = ResManager.getString("EPWIPCfg.loginIP.msg");

    /**
     * The IP-complete name and title keys are under "EPWIPComplete.". The DHCP pair below reads
     * "EPWDhcpComplete." keys.
     */
    public static final String IPCLP_stepName          = ResManager.getString("EPWIPComplete.stepName");
    public static final String IPCLP_stepTitle = ResManager.getString("EPWIPComplete.stepTitle");
    
    public static final String IPCLP_DHCP_stepName          = ResManager.getString("EPWDhcpComplete.stepName");
    public static final String IPCLP_DHCP_stepTitle  = ResManager.getString("EPWDhcpComplete.stepTitle");

    /**
     * The UDP variants extend the stepMsg key with ".udp", and two more suffixes, ".autoAssigned"
     * and ".nochange", give four distinct texts.
     */
    public static final String IPCLP_stepMsg           = ResManager.getString("EPWIPComplete.stepMsg");
    public static final String IPCLP_stepMsg_UDP           = ResManager.getString("EPWIPComplete.stepMsg.udp");
    public static final String IPCLP_stepMsg_UDP_AUTO = ResManager.getString("EPWIPComplete.stepMsg.udp.autoAssigned");
    public static final String IPCLP_stepMsg_UDP_NoChange = ResManager.getString("EPWIPComplete.stepMsg.udp.nochange");

    
    /**
     * These two DHCP-complete messages come from "EPWDhcpComplete." keys. The second key ends in
     * ".Msg" with a capital M.
     */
    public static final String IPCLP_DHCP_stepMsg           = ResManager.getString("EPWDhcpComplete.stepMsg");
    public static final String IPCLP_DHCP_reachIP_Msg  = ResManager.getString("EPWDhcpComplete.reachIP.Msg");
 
    /**
     * These strings come from three "EPWIPComplete." keys with no shared suffix:
     * removeSerialCable, setupSwitch and btn.continue.label.
     */
    public static final String IPCLP_serialCableMessage = ResManager.getString("EPWIPComplete.removeSerialCable");
    public static final String IPCLP_contSetupSwMsg = ResManager.getString("EPWIPComplete.setupSwitch");
    public static final String IPCLP_continueBtnLabel        = ResManager.getString("EPWIPComplete.btn.continue.label");

    /**
     * The failure screen's title, message, cause label, cause text, solutions label, solutions
     * text and finish label are seven separate keys, so each part can be worded apart.
     */
    public static final String IPCLP_stepTitle_failed = ResManager.getString("EPWIPComplete.stepTitle.failed");
    public static final String IPCLP_failMsg = ResManager.getString("EPWIPComplete.failMsg");
    public static final String IPCLP_failMsg_possibleCauseLbl = ResManager.getString("EPWIPComplete.failMsg.possibleCauseLbl");
    public static final String IPCLP_failMsg_possibleCause = ResManager.getString("EPWIPComplete.failMsg.possibleCause");
    public static final String IPCLP_failMsg_solutionsLbl = ResManager.getString("EPWIPComplete.failMsg.solutionsLbl");
    public static final String IPCLP_failMsg_solutions = ResManager.getString("EPWIPComplete.failMsg.solutions");
    public static final String IPCLP_fail_Finish_label = ResManager.getString("EPWIPComplete.fail.finish.label");
    /**
     * This is the only char constant here, read with ResManager.getChar rather than getString.
     */
    public static final char   IPCLP_fail_Finish_mnemonic = ResManager.getChar("EPWIPComplete.fail.finish.mnemonic");

    /**
     * The CONCFG_ step message reads the key "EPWConConfig.stepMsgA", with the trailing A, not
     * "EPWConConfig.stepMsg".
     */
    public static final String CONCFG_stepName          = ResManager.getString("EPWConConfig.stepName");
    public static final String CONCFG_stepTitle = ResManager.getString("EPWConConfig.stepTitle");

    public static final String CONCFG_stepMsg           = ResManager.getString("EPWConConfig.stepMsgA");
    /**
     * These EP_ fields sit among the CONCFG_ fields but read "EZSetup." keys. The AGModeDetected
     * dialog has separate title and message keys.
     */
    public static final String EP_ConConfigTitle  = ResManager.getString("EZSetup.Conconfig.title");
    public static final String EP_conConfigContinueMsg  = ResManager.getString("EZSetup.conConfigContinue.msg");
    public static final String EP_AGModeDetected_dlgTitle = ResManager.getString("EZSetup.AGModeDetected.dialog.title");
    public static final String EP_AGModeDetected_dlgMsg = ResManager.getString("EZSetup.AGModeDetected.dialog.msg");

    /**
     * Each CONCFG_ button has a label key and a message key, such as continueEZM.button.label and
     * continueEZM.button.msg.
     */
    public static final String CONCFG_continueEZM_BtnLabel   = ResManager.getString("EPWConConfig.continueEZM.button.label");
    public static final String CONCFG_continueEZM_BtnMsg = ResManager.getString("EPWConConfig.continueEZM.button.msg");

    public static final String CONCFG_setupSwitch_timeReqMsg = ResManager.getString("EPWConConfig.setupSwitch.timeReq.msg");
    /**
     * This label's key begins with "EWPConConfig", while its companion message key begins with
     * "EPWConConfig". A resource entry must match the first spelling for this field.
     */
    public static final String CONCFG_setupOtherSwitch_BtnLabel   = ResManager.getString("EWPConConfig.setupOtherSwitch.button.label");
    public static final String CONCFG_setupOtherSwitch_BtnMsg = ResManager.getString("EPWConConfig.setupOtherSwitch.button.msg");
    /**
     * The exit button has its own label and message keys, then come the UDP step message, a
     * continue label and a confirm-finish message.
     */
    public static final String CONCFG_exitEZSwitchSetup_BtnLabel   = ResManager.getString("EPWConConfig.ExitEZSwitchSetup.button.label");
    public static final String CONCFG_exitEZSwitchSetup_BtnMsg = ResManager.getString("EPWConConfig.ExitEZSwitchSetup.button.msg");
    public static final String CONCFG_stepMsg_UDP = ResManager.getString("EPWConConfig.stepMsg.udp");
    public static final String CONCFG_continueBtnLabel        = ResManager.getString("EPWConConfig.btn.continue.label");
    public static final String CONCFG_confirmFinishMsg = ResManager.getString("EPWConConfig.confirmFinish.msg");

    /**
     * The WTEZ_ fields come from "WTEZ.*" keys. All but WTEZ_locResPushReqMsg carry an "err."
     * segment.
     */
    public static final String WTEZ_err_unsupportedTitle      = ResManager.getString("WTEZ.err.unsupported.title");
    public static final String WTEZ_err_notSingleSwitchMsg   = ResManager.getString("WTEZ.err.notSingleSwitch.msg");
    public static final String WTEZ_err_invalidSwTypeMsg     = ResManager.getString("WTEZ.err.invalidSwType.msg");
    public static final String WTEZ_err_localizeTitle         = ResManager.getString("WTEZ.err.localize.title");
    public static final String WTEZ_err_locResMissMsg       = ResManager.getString("WTEZ.err.locResMiss.msg");
    public static final String WTEZ_err_locResNotMatchMsg      = ResManager.getString("WTEZ.err.locResNotMatch.msg");
    public static final String WTEZ_locResPushReqMsg                  = ResManager.getString("WTEZ.locResPushReq.msg");
    public static final String WTEZ_err_invalidSwFirmwareMsg = ResManager.getString("WTEZ.err.invalidFirmware.msg");
    public static final String WTEZ_err_failContinueMsg         = ResManager.getString("WTEZ.err.failContinue.msg");
    public static final String WTEZ_err_failResPushMsg             = ResManager.getString("WTEZ.err.failResPush.msg");
    public static final String WTEZ_err_failEnableWTEZMsg = ResManager.getString("WTEZ.err.failEnableWTEZ.msg");

    /**
     * Dimension has public, changeable width and height fields, and this final field holds a
     * single shared instance. Changing its fields would change the size every reader sees, so
     * readers should copy it before editing.
     */
    public static final Dimension WTEZ_SETUP_DLG_DEFAULT_SIZE = ResManager.getDimension("WTEZ.setup.dlg.default.size");

    /**
     * The concurrent-instance title and message pair, plus the file-missing message, read
     * "EZSwitchSetup.err.*" keys.
     */
    public static final String EZSW_err_concurrInstanceTitle = ResManager.getString("EZSwitchSetup.err.concurrInstance.title");
    public static final String EZSW_err_concurrInstanceMsg  = ResManager.getString("EZSwitchSetup.err.concurrInstance.msg");
    public static final String EZSW_err_fileMiss                = ResManager.getString("EZSwitchSetup.err.fileMiss.msg");

    /**
     * The About dialog's title, version, date and build labels are four separate "EPWAboutDlg."
     * keys.
     */
    public static final String EPWAbout_title = ResManager.getString("EPWAboutDlg.title");
    public static final String EPWAbout_version = ResManager.getString("EPWAboutDlg.version");
    public static final String EPWAbout_date = ResManager.getString("EPWAboutDlg.date");
    public static final String EPWAbout_build = ResManager.getString("EPWAboutDlg.build");

    /**
     * This field is read from "About.dlg.default.size", which does not use the "EPWAboutDlg."
     * prefix of the strings above. Like the other Dimension constant, it is one shared changeable
     * instance.
     */
    public static final Dimension EPWAbout_dlgSize = ResManager.getDimension("About.dlg.default.size");

    /**
     * The IPv6 dialog strings split into title, message, address label and prefix label, followed
     * by four error texts for an invalid address and for prefix problems.
     */
    public static final String EPWIPV6_title = ResManager.getString("EPWIPV6Dlg.title");
    public static final String EPWIPV6_msg = ResManager.getString("EPWIPV6Dlg.msg");
    public static final String EPWIPV6_IPV6_lbl = ResManager.getString("EPWIPV6Dlg.IPV6.lbl");
    public static final String EPWIPV6_prefix = ResManager.getString("EPWIPV6Dlg.Prefix");
    public static final String EPWIPV6_err_invalidIPV6 = ResManager.getString("EPWIPV6Dlg.invalid.IPV6Addr");
    public static final String EPWIPV6_err_invalidprefix = ResManager.getString("EPWIPV6Dlg.invalid.Prefix");
    /**
     * The two prefix-range errors use "exceed" and "less" keys. Which bound triggers each is
     * decided by whatever code reads them.
     */
    public static final String EPWIPV6_err_exceedprefix = ResManager.getString("EPWIPV6Dlg.exceed.Prefix");
    public static final String EPWIPV6_err_lessprefix = ResManager.getString("EPWIPV6Dlg.less.Prefix");

}
