/*
 * Holds label tables as parallel English and Arabic string arrays: expense groups with their
 * entries, income categories and currency names. Each _ar array matches its English array entry
 * for entry, so one index gives the same item in either language. All fields are instance fields,
 * so each new MyConstants builds its own copies of the arrays.
 */
package com.jaltanex.utility;

//Here we hold our Strings 

public class MyConstants
{
		
	/**
	 * Element 0 repeats the group name and the rest list its entries; for example Food[0] is
	 * "Food" and Food[1] is "Groceries".
	 */
	public String [] 	Automobile				 =		{"Automobile","Accessories", 	"Fuel", "Insurance", "Lease", "Maintenance", "Registration", "Other"};
	/**
	 * Same length and order as Automobile (eight entries), so an index chosen in one list maps to
	 * the other.
	 */
	public String [] 	Automobile_ar				 =		{"موصلات","زينة", 	"وقود", "تأمين", "تأجير", "تصليح", "إستمارة", "أخرى"};
	public String [] 	Donation				 =		{"Charity","Other"};
	public String []  Donation_ar				 =		{"أعمال خيرية","أخرى"};
	public String [] 	Entertainment			 =		{"Entertainment","Concert","Movies","Party","Sports","Other" };
	public String []  Entertainment_ar			 =		{"ترفيه","مؤتمر","أفلام","إحتفال","رياضة","أخرى"};
	public String [] 	Family					 =		{"Family","Allowance","Child Care", "Child Education", "Toy","Other"};
	public String [] 	Family_ar					 =		{"عائلة","مصروف","حضانة أطفال", "تعليم للطفل", "لعبة للطفل","أخرى"};
	public String [] 	Food						 =		{"Food","Groceries","Restaurant","Snack","Other"};
	public String [] 	Food_ar						 =		{"طعام","تموينات","مطعم","وجبة خفيفة","أخرى"};
	public String [] 	For_people				     =		{"For Other People","Food", "Gift","Help", 	"Other"};
	public String []   For_people_ar					     =		{"للآخرين","طعام", "هدية","مساعدة", 	"أخرى"};
	public String []  Health_Care				     =		{"Health Care", "Deductible Copay", "Dental", "Eye Care","Health Insurance", "Medical", "Nutrition", "Prescription/Medication","Other" };
	public String []  Health_Care_ar				     =		{"الرعاية الصحية", "نسبة التحمل", "عيادة أسنان", "عيادة النظر", "تامين صحي","علاج", "مكملات غذائية", "وصفة طبية/أدوية","أخرى" };
	public String []  Home_Office			     =		{"Home Office", "Computer", "Electronics", "Office Furniture", "Office Supply","Stationery", "Other"};
	public String []  Home_Office_ar			     =		{"مكتب المنزل", "حاسب آلي", "أدوات إلكترونية", "أثاث مكتبي", "أدوات مكتبية","قرطاسيات", "أخرى"};
	public String [] 	Household				 =		{"Household","Appliance","Consumables","Furnishing","Home Maintenance","Household Tools","Miscellaneous Household Items","Rent","Other"};
	public String [] 	Household_ar				 =		{"منزل","أجهزة منزلية","مواد إستهلاكية","أثاث","تصليحات منزلية","أدوات تصليح","متنوعات","أجار","أخرى"};
	public String [] 	Insurance				 =		{"Insurance","Auto","Health","Home","Life","Other"};
	public String []  Insurance_ar				 =		{"تأمين","تامين سيارة","تامين صحي","تأمين للمنزل","تأمين شخصي","أخرى"};
	public String [] 	Loans					 =		{"Loans", "Auto","Marriage","Mortgage", "Student","Other"};
	public String [] 	Loans_ar					 =		{"قروض", "قرض سيارة","قرض زواج","رهن عقاري", "قرض دراسة","أخرى"};
	public String [] 	Travel					 =		{"Travel" , "Airplane", "Car Rental", "Food", "Hotel", "Misc(miscellaneous)","Other Transportation", "Taxi", "Other" };
	public String []  Travel_ar					 =		{"سفر" , "طيران", "تأجير سيارة", "طعام", "فندق", "متنوعات","مواصلات أخرى", "سيارة أجرة", "أخرى" };
	public String [] 	Utilities				 =		{"Utilities","Cell Phone","Electric", "Internet","Water","Other"};
	public String []  Utilities_ar				 =		{"فواتير","جوال","كهرباء", "أنترنت","ماء","أخرى"};
	/**
	 * Keeps the shape of the other groups: a group name followed by one entry.
	 */
	public String [] 	Other					 =		{"Other","Other"};
	public String []  Other_ar					 =		{"أخرى","أخرى"};
	
	/**
	 * Fourteen groups, listed in a different order from the field declarations (Home_Office before
	 * For_people). Field initializers run top to bottom, so the group arrays above are already set
	 * here; declaring this above them would store nulls.
	 */
	public String [][] all_category			 = 		{Automobile,Donation,Entertainment,Family,Food,Health_Care,Home_Office,For_people,Household,Insurance,Loans,Travel,Utilities,Other};
	/**
	 * Same group order as all_category, so all_category[i][j] and all_category_ar[i][j] name the
	 * same item.
	 */
	public String [][] all_category_ar		 = 		{Automobile_ar,Donation_ar,Entertainment_ar,Family_ar,Food_ar,
		Health_Care_ar,Home_Office_ar,For_people_ar,Household_ar,Insurance_ar,Loans_ar,Travel_ar,Utilities_ar,Other_ar};
	
	/**
	 * Five flat income categories with no entries under them, paired by index with
	 * income_category_ar.
	 */
	public String [] 	income_category		 =		{"Salary","Personal Savings","Part-time Work","Account Transfer","Return of Money Lent"};
	public String []  income_category_ar		 =		{"راتب","توفير","عمل إضافي","تحويل بنكي","إستعادة أموال مقترضة"};
	
	/**
	 * Twenty entries, each "Name:CODE"; splitting on ':' gives the display name and the
	 * three-letter code, for example "Euro:EUR" gives "Euro" and "EUR".
	 */
	public String [] 	currency_names			 =		{"Saudi Arabian Riyal:SAR","UAE Dirham:AED","Bahreini Dinar:BHD","Omani Rial:OMR",
		"Qatar Rial:QAR","Kuwaiti Dinar:KWD","Yemen Riyal:YER","Jordania Dinar:JOD","Lebanese Pound:LBP",
		"Syrian Pound:SYP","Iraqui Dinar:IQD","Algerian Dinar:DZD","Libyan Dinar:LYD","Moroccan Dirham:MAD",
		"Egyptian Pound:EGP","Iran Rial:IRR","British Pound:GBP","U.S. Dollar:USD","Euro:EUR","Japanese Yen:JPY"};
	
	/**
	 * Twenty names in the same order as currency_names, without the code suffix.
	 */
	public String []  currency_names_ar			 =		{"الريال السعودي","الدرهم الإماراتي","الدينار البحريني","الريال العماني","الريال القطري","الدينار الكويتي","الريال اليمني","الدينار الأردني","الليرة اللبنانية",
		"الليرة السورية","الدينار العراقي","الدينار الجزائري","الدينار الليبي","الدرهم المغربي","الجنيه المصري","الريال الإيراني","الجنية الإسترليني بريطانيا","الدولار الأمريكي","اليورو","الين الياباني"};

	
}
