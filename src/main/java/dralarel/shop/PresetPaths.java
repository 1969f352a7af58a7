package dralarel.shop;

//--------------------------------------------------------------------------*
//--------------------------------------------------------------------------*
public class PresetPaths
  extends java.lang.Object
//--------------------------------------------------------------------------*
{//PresetPaths
	private static String [] presetNames = {
		null,
		"pre_uk",
		"pre_de",
		"pre_fr"
	};
//--------------------------------------------------------------------------*
public static final String getPresetPath(int index)
//--------------------------------------------------------------------------*
{
	String result = null;
	// Index 1 gives "dralarel/shop/Presets/pre_uk.txt". Index 0 (no preset) and an index at or past
	// the array length return null.
	if (index < presetNames.length && presetNames[index] != null) 
		result = "dralarel/shop/Presets/" + presetNames[index] + ".txt";
	return result;
}//getPresetPath

}//PresetPaths
