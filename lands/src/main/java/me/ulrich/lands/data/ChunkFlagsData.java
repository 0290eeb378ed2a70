/*
 * Holds twenty-four independent on/off switches, each a private boolean with a matching is/set
 * pair and no other logic. Values come in only through the all-argument constructor or the
 * setters, and the constructor passes each argument through its setter, so a check added to a
 * setter also runs at construction. Instances are mutable, and nothing here ties one flag to
 * another. A ChunksData record holds one instance in its chunkFlags field.
 */
package me.ulrich.lands.data;

public class ChunkFlagsData {

	/**
	 * Java starts boolean fields at false, but the constructor assigns every one of them, so no
	 * flag keeps that default.
	 */
	private boolean pvp;
	private boolean useEnderChest;
	private boolean useChest;
	private boolean useAnvil;
	private boolean useCraftingTable;
	private boolean useEnchantingTable;
	private boolean usehopper;
	private boolean useBeacon;
	private boolean useDoor;
	
	private boolean memberBuild;
	private boolean memberbreak;
	private boolean natualMobSpawn;
	
	private boolean spawnerMobSpawn;
	private boolean eggMobSpawn;
	private boolean useEnderPearl;
	
	private boolean leafDecay;
	private boolean fireSpread;
	private boolean lavaFlow;
	private boolean waterFlow;
	private boolean piston;
	private boolean tnt;

	private boolean mobGrief;
	private boolean mobDamage;

	private boolean useExtraStorage;
	


	/**
	 * All twenty-four parameters are boolean, so two arguments passed in swapped positions still
	 * compile and silently cross flags. Callers must follow this exact order, which is not the
	 * accessor order below: useChest is the third argument and useAnvil the fourth.
	 */
	public ChunkFlagsData(boolean pvp, boolean useEnderChest, boolean useChest, boolean useAnvil,
			boolean useCraftingTable, boolean useEnchantingTable, boolean usehopper, boolean useBeacon,
			boolean useDoor, boolean memberBuild, boolean memberbreak, boolean natualMobSpawn,
			boolean spawnerMobSpawn, boolean eggMobSpawn, boolean useEnderPearl, boolean leafDecay, boolean fireSpread,
			boolean lavaFlow, boolean waterFlow, boolean piston, boolean tnt,boolean mobGrief, boolean mobDamage,
			boolean useExtraStorage) {
		super();
		setPvp(pvp);
		setUseEnderChest(useEnderChest);
		// useChest is set before useAnvil here to match the parameter list, while the accessor
		// pairs below declare useAnvil first.
		setUseChest(useChest);
		setUseAnvil(useAnvil);
		setUseCraftingTable(useCraftingTable);
		setUseEnchantingTable(useEnchantingTable);
		setUsehopper(usehopper);
		setUseBeacon(useBeacon);
		setUseDoor(useDoor);
		setMemberBuild(memberBuild);
		setMemberbreak(memberbreak);
		setNatualMobSpawn(natualMobSpawn);
		setSpawnerMobSpawn(spawnerMobSpawn);
		setEggMobSpawn(eggMobSpawn);
		setUseEnderPearl(useEnderPearl);
		setLeafDecay(leafDecay);
		setFireSpread(fireSpread);
		setLavaFlow(lavaFlow);
		setWaterFlow(waterFlow);
		setPiston(piston);
		setTnt(tnt);
		setMobGrief(mobGrief);
		setMobDamage(mobDamage);
		setUseExtraStorage(useExtraStorage);
	}

	public boolean isPvp() {
		return pvp;
	}

	/**
	 * Setters store the value without checks or notifications, so a change is seen only by code
	 * that later reads the matching getter.
	 */
	public void setPvp(boolean pvp) {
		this.pvp = pvp;
	}

	public boolean isUseEnderChest() {
		return useEnderChest;
	}

	public void setUseEnderChest(boolean useEnderChest) {
		this.useEnderChest = useEnderChest;
	}

	/**
	 * Declared ahead of the useChest pair, the reverse of the constructor order, so reading the
	 * accessors top to bottom does not give the argument order.
	 */
	public boolean isUseAnvil() {
		return useAnvil;
	}

	public void setUseAnvil(boolean useAnvil) {
		this.useAnvil = useAnvil;
	}

	public boolean isUseChest() {
		return useChest;
	}

	public void setUseChest(boolean useChest) {
		this.useChest = useChest;
	}

	public boolean isUseCraftingTable() {
		return useCraftingTable;
	}

	public void setUseCraftingTable(boolean useCraftingTable) {
		this.useCraftingTable = useCraftingTable;
	}

	public boolean isUseEnchantingTable() {
		return useEnchantingTable;
	}

	public void setUseEnchantingTable(boolean useEnchantingTable) {
		this.useEnchantingTable = useEnchantingTable;
	}

	public boolean isUsehopper() {
		return usehopper;
	}

	public void setUsehopper(boolean usehopper) {
		this.usehopper = usehopper;
	}

	public boolean isUseBeacon() {
		return useBeacon;
	}

	public void setUseBeacon(boolean useBeacon) {
		this.useBeacon = useBeacon;
	}

	public boolean isUseDoor() {
		return useDoor;
	}

	public void setUseDoor(boolean useDoor) {
		this.useDoor = useDoor;
	}

	public boolean isMemberBuild() {
		return memberBuild;
	}

	public void setMemberBuild(boolean memberBuild) {
		this.memberBuild = memberBuild;
	}

	public boolean isMemberbreak() {
		return memberbreak;
	}

	public void setMemberbreak(boolean memberbreak) {
		this.memberbreak = memberbreak;
	}

	public boolean isNatualMobSpawn() {
		return natualMobSpawn;
	}

	public void setNatualMobSpawn(boolean natualMobSpawn) {
		this.natualMobSpawn = natualMobSpawn;
	}

	public boolean isSpawnerMobSpawn() {
		return spawnerMobSpawn;
	}

	public void setSpawnerMobSpawn(boolean spawnerMobSpawn) {
		this.spawnerMobSpawn = spawnerMobSpawn;
	}

	public boolean isEggMobSpawn() {
		return eggMobSpawn;
	}

	public void setEggMobSpawn(boolean eggMobSpawn) {
		this.eggMobSpawn = eggMobSpawn;
	}

	public boolean isUseEnderPearl() {
		return useEnderPearl;
	}

	public void setUseEnderPearl(boolean useEnderPearl) {
		this.useEnderPearl = useEnderPearl;
	}

	public boolean isLeafDecay() {
		return leafDecay;
	}

	public void setLeafDecay(boolean leafDecay) {
		this.leafDecay = leafDecay;
	}

	public boolean isFireSpread() {
		return fireSpread;
	}

	public void setFireSpread(boolean fireSpread) {
		this.fireSpread = fireSpread;
	}

	public boolean isLavaFlow() {
		return lavaFlow;
	}

	public void setLavaFlow(boolean lavaFlow) {
		this.lavaFlow = lavaFlow;
	}

	public boolean isWaterFlow() {
		return waterFlow;
	}

	public void setWaterFlow(boolean waterFlow) {
		this.waterFlow = waterFlow;
	}

	public boolean isPiston() {
		return piston;
	}

	public void setPiston(boolean piston) {
		this.piston = piston;
	}

	public boolean isTnt() {
		return tnt;
	}

	public void setTnt(boolean tnt) {
		this.tnt = tnt;
	}

	public boolean isMobGrief() {
		return mobGrief;
	}

	public void setMobGrief(boolean mobGrief) {
		this.mobGrief = mobGrief;
	}

	public boolean isMobDamage() {
		return mobDamage;
	}

	public void setMobDamage(boolean mobDamage) {
		this.mobDamage = mobDamage;
	}

	public boolean isUseExtraStorage() {
		return useExtraStorage;
	}

	/**
	 * Last of the pairs. Adding a flag takes a new field, a constructor parameter at a chosen
	 * position, a setter call in the constructor and an is/set pair, and every existing
	 * constructor call must then pass one more boolean in that position.
	 */
	public void setUseExtraStorage(boolean useExtraStorage) {
		this.useExtraStorage = useExtraStorage;
	}

}
