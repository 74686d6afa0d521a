/*
 * Maps blade ids to roles: each id is an int constant, and static predicates sort an id into
 * control-processor blades, edge blades or the empty slot. isValid combines the other three
 * predicates, so adding a constant means adding it to isCP or isEdge as well, or isValid will
 * reject it.
 */
package com.obroren.web.common.hc;

/**
 * Enum for Blade ID
 */
public class BladeId 	
{
	public static final int	EMPTY = 0,

		/*** CP Blades ***/
		ULYSSES_CP 	 = 	1,
		METEOR_CP		 = 	5,
		NEUTRON			 = 16,

		/*** Other Blades ***/
		STILETTO_EDGE	=	2,
		METEOR_EDGE 	=	4,
		PROTON			= 17,
		ELECTRON 		= 18,
		FORTE_EDGE		= 20,
		MARATHON			= 24,
		IRONMAN 		= 31,
		POSITRON		= 36,
		XENON		= 39,
		SCIMITAR	= 33;

	/**
	 * Only ids 1, 5 and 16 give true. Edge ids are listed just to return false explicitly, and any
	 * other id falls through to the final false.
	 */
	public static boolean isCP(int blade)
	{
		switch(blade)
		{
		case ULYSSES_CP:
		case METEOR_CP:
		case NEUTRON:
			return true;

		case STILETTO_EDGE:	
		case METEOR_EDGE:
		case FORTE_EDGE:
		case PROTON:
		case ELECTRON:
		case MARATHON:
		case IRONMAN:
		case POSITRON:
		case XENON:
		case SCIMITAR:
			return false;
		}
		return false;
	}

	public static boolean isEdge(int blade)
	{
		return (blade == STILETTO_EDGE) ||
			(blade == METEOR_EDGE) ||
			(blade == FORTE_EDGE) ||
			(blade == PROTON) ||
			(blade == ELECTRON) ||
			(blade == MARATHON) ||
			(blade == IRONMAN) ||
			(blade == POSITRON) ||
			(blade == XENON) ||
			(blade == SCIMITAR);
	}	

	public static boolean isEmpty(int blade)
	{
		return (blade == EMPTY);
	}	

	/**
	 * An id is valid when it is empty (0), a control processor or an edge blade. For example, 3 is
	 * in neither list, so it yields false.
	 */
	public static boolean isValid(int blade)
	{
		return isCP(blade)
			|| isEdge(blade)
			|| isEmpty(blade);
	}	
}
