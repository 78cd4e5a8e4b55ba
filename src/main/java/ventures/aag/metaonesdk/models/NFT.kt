/*
 * Data types describe NFTs and a user's holdings of them, grouped inside a sealed class that holds
 * no state and that none of its nested types extends. A UserNFT joins one token's contract-level
 * record with its attributes and the wallets that hold it.
 */
package ventures.aag.metaonesdk.models

sealed class NFT private constructor() {
    /**
     * value is the token standard string for each kind.
     */
    enum class NFTTypes(val value: String) {
        NFT("ERC721"),
        SFT("ERC1155")
    }

    data class NftWallets(
        val lastOwner: String,
        val walletId: String,
        val externalWalletId: String?,
        val balance: Int?
    )


    data class UserNFT(
        val _id: String,
        val instanceId: Int,
        val nft: NFT,
        val attributes: List<NFTAttribute>,
        val metadata: Metadata?,
        val externalWalletId: String?,
        val balance: Int?,
        val wallets: List<NftWallets>
    )

    data class NFTAttribute(
        val trait_type: String,
        val value: String,
    )

    data class NftMetadata(
        val image: String?,
        val attributes: List<NFTAttribute>?,
        val name: String?,
        val description: String?
    )

    data class NFT(
        val _id: String,
        val contractAddress: String,
        val name: String,
        val symbol: String,
        val tokenURI: String,
        val metadata: NftMetadata?,
        val chainId: String,
        val bip44: String,
        val type: String,
        val generalType: NFTTypes,
        val balance: Int,
        val from: String?,
        val to: String?,
    )
}
